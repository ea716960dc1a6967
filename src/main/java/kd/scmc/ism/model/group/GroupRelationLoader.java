/*
 * Loads all data-group relation definitions and answers two lookups per relation: the direct
 * groups of given records and the long numbers of given groups. Each lookup returns cached values
 * first and asks the relation only when some id is not cached, storing the reply for later calls.
 * Relation ids the loader does not know give empty results.
 */
package kd.scmc.ism.model.group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.group.rel.IGroupRelation;
import kd.scmc.ism.model.group.rel.impl.DataFieldRelation;
import kd.scmc.ism.model.group.rel.impl.TableRelation;

public class GroupRelationLoader {
	/**
	 * Relations keyed by the primary key of the relation record they were built from.
	 */
	private Map<Long, IGroupRelation> relations = new HashMap<>(16);
	/**
	 * Relation id → record id → direct group ids of that record.
	 */
	private Map<Long, Map<Long, List<Long>>> dataDirectGroupCache = new HashMap<>(64);
	/**
	 * Relation id → group id → long number of that group.
	 */
	private Map<Long, Map<Long, String>> groupLongNumberCache = new HashMap<>(64);

	private GroupRelationLoader() {

	}

	/**
	 * Relations are built at creation time, so an instance is ready to query as soon as it is
	 * returned.
	 */
	public static GroupRelationLoader create() {
		GroupRelationLoader loader = new GroupRelationLoader();
		loader.buildGroupRelations();
		return loader;
	}

	private void buildGroupRelations() {
		// Reads the "msmod_datagrouprelation" records through the cache with the shared filters;
		// type "in" becomes a DataFieldRelation, "out" a TableRelation, and any other type is left
		// out.
		Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache("msmod_datagrouprelation",
				CommonFilterHelper.getAllFilters());
		for (DynamicObject obj : objs.values()) {
			String relType = obj.getString("relationtype");
			IGroupRelation groupRelation = null;
			if ("in".equals(relType)) {
				groupRelation = DataFieldRelation.build(obj);
			} else if ("out".equals(relType)) {
				groupRelation = TableRelation.build(obj);
			} else {
				continue;
			}

			this.relations.put(DynamicObjectUtil.getPkValue(obj), groupRelation);
		}
	}

	/**
	 * Returns, for each requested record id, the list of groups the record belongs to directly
	 * under the given relation.
	 */
	public Map<Long, List<Long>> getDataDirectGroup(Collection<Long> dataIds, Long relationId) {
		IGroupRelation relation = this.relations.get(relationId);
		Map<Long, List<Long>> result = new HashMap<>(dataIds.size());
		if (relation != null) {

			Map<Long, List<Long>> dataDirectGroups = CommonUtils.mapGetMapValue(this.dataDirectGroupCache, relationId);

			Set<Long> needQueryDataId = new HashSet<>(dataIds.size());
			for (Long dataId : dataIds) {
				List<Long> groups = dataDirectGroups.get(dataId);
				if (groups == null) {
					needQueryDataId.add(dataId);
					// Each uncached id first gets an empty placeholder list; an id the relation
					// then returns no entry for keeps that empty list and is left out of this
					// call's result.
					dataDirectGroups.put(dataId, new ArrayList<>(16));
				} else {
					result.put(dataId, groups);
				}
			}

			if (!needQueryDataId.isEmpty()) {
				// Each list in the relation's reply replaces the placeholder and is added to the
				// result.
				Map<Long, List<Long>> groupIds = relation.getGroupIds(dataIds);
				for (Entry<Long, List<Long>> groupIdEntry : groupIds.entrySet()) {
					Long dataId = groupIdEntry.getKey();
					List<Long> dGroupIds = groupIdEntry.getValue();
					dataDirectGroups.put(dataId, dGroupIds);
					result.put(dataId, dGroupIds);
				}
			}

		}
		return result;
	}

	/**
	 * Returns group id → long number for the given relation, serving cached numbers first and
	 * asking the relation only when some id is missing.
	 */
	public Map<Long, String> getGroupLongNumber(Collection<Long> groupIds, Long relationId) {
		IGroupRelation relation = this.relations.get(relationId);
		Map<Long, String> result = new HashMap<>(groupIds.size());
		if (relation != null) {

			Map<Long, String> groupLongNumbers = CommonUtils.mapGetMapValue(this.groupLongNumberCache, relationId);

			Set<Long> needQueryGroupId = new HashSet<>(groupIds.size());
			for (Long groupId : groupIds) {
				String longNubmer = groupLongNumbers.get(groupId);
				// No placeholder is stored here, so a group the relation returns no number for
				// stays uncached and is asked for again on the next call.
				if (longNubmer == null) {
					needQueryGroupId.add(groupId);
				} else {
					result.put(groupId, longNubmer);
				}
			}

			if (!needQueryGroupId.isEmpty()) {
				Map<Long, String> groupLongNumber = relation.getGroupLongNumber(groupIds);

				groupLongNumbers.putAll(groupLongNumber);

				result.putAll(groupLongNumber);
			}
		}
		return result;
	}

	public Map<Long, IGroupRelation> getRelations() {
		return this.relations;
	}

	/**
	 * Returns null when the id is not among the loaded relations.
	 */
	public IGroupRelation getRelation(Long relationId) {
		return this.relations.get(relationId);
	}
}
