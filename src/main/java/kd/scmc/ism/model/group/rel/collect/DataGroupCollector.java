/*
 * Collects, for fields configured for group matching, both the data ids from settle bill models
 * and the group ids from the given objects. create sets the checker and runs init, which walks the
 * match configuration per dimension entity type and, for each field info flagged as group match,
 * records its source key under that entity type and its model key as a model field. collect then
 * gathers data ids through collectData and group ids through collectGroup, doing nothing when
 * either collection is empty.
 */
package kd.scmc.ism.model.group.rel.collect;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.ModelMatchCfg;
import kd.scmc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;

/**
 * 数据分组收集器
 *
 */
public class DataGroupCollector extends AbstractDataCollector {

	/**
	 * key 收集目标实体类型
	 */
	private Map<String, Set<String>> groupFields = new HashMap<>(16); 
	
	public static DataGroupCollector create(ModelMatchCfg modelMatchCfg, CtrlInfoChecker ctrlInfoChecker) {
		DataGroupCollector collector = new DataGroupCollector();
		collector.setChecker(ctrlInfoChecker);
		collector.init(modelMatchCfg);
		return collector;
	}
	
	private DataGroupCollector() {
	}
	
	/**
	 * init only adds to the existing sets, so running it again merges configurations rather than
	 * replacing them.
	 */
	public void init(ModelMatchCfg modelMatchCfg) {
		Map<String, List<MatchFieldInfo>> matchFieldInfos = modelMatchCfg.getMatchFieldInfos();
		for (Map.Entry<String, List<MatchFieldInfo>> infos : matchFieldInfos.entrySet()) {
			String entity = infos.getKey(); // 维度实体类型
			for (MatchFieldInfo info : infos.getValue()) {
				if (info.isGroupMatch()) {
					CommonUtils.mapGetSetValue(groupFields, entity).add(info.getMatchDimSrcKey());
					this.addModelField(info.getModelKey());
				}
			}
		}
	}
	

	@Override
	public void collect(final Collection<SettleBillModel> models, Collection<DynamicObject> dynaObjs) {
		if (CommonUtils.collectionIsEmpty(models)
				|| CommonUtils.collectionIsEmpty(dynaObjs)) {
			return;
		}
		this.collectData(models);
		this.collectGroup(dynaObjs);
	}
	
	protected void collectGroup(Collection<DynamicObject> dynaObjs) {
		// The entity type is taken from the first object only, so all objects in one call are
		// treated as that type.
		String entityType = dynaObjs.iterator().next().getDataEntityType().getName();
		Set<String> collectFields = groupFields.get(entityType);
		// Objects of an entity type with no group-match fields add no group ids.
		if (CommonUtils.collectionIsEmpty(collectFields)) {
			return ;
		}
		String[] fields = collectFields.toArray(new String[collectFields.size()]);
		for (DynamicObject dynaObject : dynaObjs) {
			// All configured fields of an object are read together; each non-empty list of values
			// is filed under the entity type name of its first element.
			Map<String, List<DynamicObject>> objs = DynamicObjectUtil.getMultiFieldDynamicObjects(dynaObject, fields);
			for (List<DynamicObject> groupObj : objs.values()) {
				if (CommonUtils.collectionIsEmpty(groupObj)) {
					continue;
				}
				String name = groupObj.get(0).getDataEntityType().getName();
				CommonUtils.mapGetSetValue(this.getGroupIdsMap(), name).addAll(DynamicObjectUtil.getDynamicObjectIds(groupObj));
			}
		}
	}
	
}
