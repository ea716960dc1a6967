/*
 * Shared state and collection steps for group data collectors. Subclasses register model field
 * keys, then collectData reads those fields from each settle bill model and stores base data ids
 * per base entity type in dataIdsMap, while subclasses fill groupIdsMap themselves through
 * getGroupIdsMap. Callers read both maps by entity type name and get null for types never
 * collected. When a CtrlInfoChecker is set, ids come from its getMasterId instead of the object's
 * primary key.
 */
package kd.scmc.ism.model.group.rel.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.scmc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 数据收集器基类
 *
 */
public abstract class AbstractDataCollector implements IGroupDataCollector {
	
	private CtrlInfoChecker checker;
	
	/**
	 * Field keys looked up on the ism_billmapcfg entity; collectData casts each one's property to
	 * BasedataProp.
	 */
	private Set<String> modelDataFields = new HashSet<>(16);
	
	/**
	 * Keyed by the base entity id of each field's property; the sets accumulate across collect
	 * calls and are never cleared here.
	 */
	private Map<String, Set<Long>> dataIdsMap = new HashMap<>();

	private Map<String, Set<Long>> groupIdsMap = new HashMap<>();
	
	
	@Override
	public boolean isContainGroup() {
		// True once group ids have been filed under at least one group entity type.
		return !groupIdsMap.isEmpty();
	}
	
	/**
	 * Ids are grouped by the referenced base entity rather than by field, so two fields pointing
	 * at the same entity share one set.
	 */
	protected void collectData(final Collection<SettleBillModel> models) {
		if (modelDataFields.isEmpty()) {
			return;
		}
		MainEntityType entityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
		for(String field : modelDataFields) {
			BasedataProp property =  (BasedataProp) entityType.findProperty(field);
			String baseEntityId = property.getBaseEntityId();
			for (SettleBillModel billModel : models) {
				Set<DynamicObject> srcObjs = billModel.getValuesFromSrcObj(field, DynamicObject.class);
				// Models with no values for the field add nothing, and null values inside the set
				// are skipped.
				if (srcObjs.isEmpty()) {
					continue;
				}
				List<Long> dataObjIds = new ArrayList<>(srcObjs.size());
				for (DynamicObject srcObj : srcObjs) {
					if (srcObj == null) {
						continue;
					}
					dataObjIds.add(getBaseDataId(srcObj));
				}
				CommonUtils.mapGetSetValue(dataIdsMap, baseEntityId).addAll(dataObjIds);
			}
		}
	}
	
	protected Map<String, Set<Long>> getGroupIdsMap() {
		return groupIdsMap;
	}
	
	@Override
	public Set<Long> getDataIds(String entityType) {
		return dataIdsMap.get(entityType);
	}

	@Override
	public Set<Long> getGroupIds(String entityType) {
		return groupIdsMap.get(entityType);
	}
	
	protected void addModelField(String fields) {
		this.modelDataFields.add(fields);
	}

	public Set<String> getModelDataFields() {
		return modelDataFields;
	}
	
	protected long getBaseDataId(DynamicObject obj) {
		if (checker != null) {
			return checker.getMasterId(obj);
		}
		return DynamicObjectUtil.getPkValue(obj);
	}
	
	public void setChecker(CtrlInfoChecker checker) {
		this.checker = checker;
	}
	
	public CtrlInfoChecker getChecker() {
		return checker;
	}
}
