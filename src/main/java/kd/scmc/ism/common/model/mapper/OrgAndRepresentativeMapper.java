/*
 * Maps organization ids to a representative organization. An organization whose pattern type is
 * "1" represents itself. Any other takes the representative of its parent in the default structure
 * view of tree type "15"; handle looks the parent up recursively until it reaches such an
 * organization. Results are cached in orgRepresentative, which isSameRepresentative only reads.
 */
package kd.scmc.ism.common.model.mapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgAndRepresentativeMapper {

	/**
	 * Organization id to representative organization; an entry can be null when the parent chain
	 * found none.
	 */
	private Map<Object, DynamicObject> orgRepresentative = new HashMap<Object, DynamicObject>();

	/**
	 * 根据组织id -> 组织对象
	 *            
	 * @param orgids
	 *            -- 组织id
	 */
	public void load(Collection<Object> orgids) {
		// Removes already cached ids from the caller's collection itself, so that collection must
		// be modifiable; null ids are not dropped here, unlike in the varargs load.
		Iterator<Object> iterator = orgids.iterator();
		while (iterator.hasNext()) {
			Object org = iterator.next();
			if (this.orgRepresentative.containsKey(org))
				iterator.remove();
		}
		if (orgids.size() != 0) {
			this.handle(orgids);
		}
	}
	
	public void load(Object... ids) {
		List<Object> idList = new LinkedList<Object>();
		// Skips ids already cached and null ids.
		for(Object id : ids)
			if(!this.orgRepresentative.containsKey(id) && id != null)
				idList.add(id);
		if (idList.size() != 0) 
			this.handle(idList);
	}

	private Map<Object, DynamicObject> handle(Collection<Object> orgids) {
		Map<Object, DynamicObject> orgRep = new HashMap<Object, DynamicObject>();
		// 1、通过组织id查找组织对象
		DynamicObject[] orgs = BusinessDataServiceHelper.load("bos_org", "id,orgpattern,parent",
				new QFilter("id", "in", orgids).toArray());
		Map<Object, Object> needUpSearchOrgidMap = new HashMap<Object, Object>();
		Set<Object> needUpSearchOrgid = new HashSet<Object>();
		// 2、判断组织是否是财务组织
		for (DynamicObject org : orgs) {
			DynamicObject orgpattern = org.getDynamicObject("orgpattern");
			// Organizations without an orgpattern are neither cached nor looked up upward, so they
			// stay absent from the cache.
			if (orgpattern != null) {
				String pattern = orgpattern.getString("patterntype");
				if ("1".equals(pattern)) {
					orgRep.put(org.getPkValue(), org);
					orgRepresentative.put(org.getPkValue(), org);
				}
				else
					needUpSearchOrgid.add(org.getPkValue());
			}
		}
		// 3、查询所有业务组织的财务上级
		QFilter treeTypeFilter = new QFilter("view.treetype", "=", "15").and("view.isdefault", "=", Boolean.TRUE)
				.and("org", "in", needUpSearchOrgid);
		DynamicObject[] bizorgs = BusinessDataServiceHelper.load("bos_org_structure", "org,parent",
				treeTypeFilter.toArray());
		for (DynamicObject bizorg : bizorgs) {
			Object orgid = bizorg.getDynamicObject("org").getPkValue();
			DynamicObject parent = bizorg.getDynamicObject("parent");
			// Organizations without a parent in that view are skipped and stay uncached.
			if(parent == null)
				continue;
			Object parentId = parent.getPkValue();
			// A parent already cached gives its cached representative directly; otherwise the parent is
			// resolved later.
			if (this.orgRepresentative.containsKey(parentId)) {
				DynamicObject parentRep = this.orgRepresentative.get(parentId);
				orgRep.put(orgid, parentRep);
				this.orgRepresentative.put(orgid, parentRep);
			}
			else
				needUpSearchOrgidMap.put(orgid, parentId);
		}
		// 4、查询未查询组织的财务组织
		if (needUpSearchOrgidMap.size() != 0) {
			// Parents are resolved by the same method and mapped back to their children. Example:
			// A has parent B, B has parent C, and C has pattern "1". The call for A recurses on B,
			// which recurses on C; C maps to C, then B gets C, then A gets C.
			Map<Object, DynamicObject> dealRep = this.handle(needUpSearchOrgidMap.values());
			for (Map.Entry<Object, Object> entry : needUpSearchOrgidMap.entrySet()) {
				DynamicObject rep = dealRep.get(entry.getValue());
				orgRep.put(entry.getKey(), rep);
				this.orgRepresentative.put(entry.getKey(), rep);
			}
		}

		return orgRep;
	}

	/**
	 * Reads only the cache, so call load first; an org that was not loaded or has no
	 * representative gives false. Compares the two representatives by primary key.
	 */
	public boolean isSameRepresentative(Object org1pkvalue, Object org2pkValue) {
		DynamicObject org1 = this.orgRepresentative.get(org1pkvalue);
		DynamicObject org2 = this.orgRepresentative.get(org2pkValue);
		if (org1 == null || org2 == null)
			return false;
		return org1.getPkValue().equals(org2.getPkValue());
	}
}
