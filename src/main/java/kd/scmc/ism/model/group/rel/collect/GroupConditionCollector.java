/*
 * Collects ids from group condition configuration objects. Each object's gmatchconditions entries
 * supply a dimension key, which becomes a model field, and a JSON list of group ids, filed under
 * the number of the entry relation's group object. After all entries are read, collectData gathers
 * data ids for those keys from the settle bill models; create only sets the checker and needs no
 * init step.
 */
package kd.scmc.ism.model.group.rel.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.scmc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 集团匹配条件收集器
 *
 */
public class GroupConditionCollector extends AbstractDataCollector {
	
	private GroupConditionCollector() {
	}
	
	public static GroupConditionCollector create(CtrlInfoChecker checker) {
		GroupConditionCollector collector = new GroupConditionCollector();
		collector.setChecker(checker);
		return collector;
	}
	
	@Override
	public void collect(final Collection<SettleBillModel> models, Collection<DynamicObject> dynaObjs) {
		// Keys are gathered first and added after the loop, so collectData sees the fields of
		// every object at once.
		Set<String> dimField = new HashSet<>(16);
		for (DynamicObject groupCondtionObj : dynaObjs) {
			DynamicObjectCollection groupEntries = groupCondtionObj.getDynamicObjectCollection("gmatchconditions");
			for (DynamicObject entry : groupEntries) {
				String dimKey = entry.getString("gconditiondimkey");
				dimField.add(dimKey);
				String conditionValueStr = entry.getString("gconditionvaluestr_tag");
				// Each element's text form becomes a Long, so ["1","2"] and [1,2] give the same
				// ids.
				List<?> list = SerializationUtils.fromJsonStringToList(conditionValueStr, Object.class);
				List<Long> groupIds = new ArrayList<Long>(list.size());
				for (Object groupId : list) {
					groupIds.add(Long.valueOf(String.valueOf(groupId)));
				}
				DynamicObject relObj = entry.getDynamicObject("grouprelation");
				// Group ids are filed under the group entity's number, the name later passed to
				// getGroupIds.
				String groupEntity = relObj.getString("groupobj.number");
				CommonUtils.mapGetSetValue(this.getGroupIdsMap(), groupEntity).addAll(groupIds);
			}
		}
		// With no condition objects no fields are added, but collectData still runs on any fields
		// registered earlier.
		this.getModelDataFields().addAll(dimField);
		this.collectData(models);
	}

}
