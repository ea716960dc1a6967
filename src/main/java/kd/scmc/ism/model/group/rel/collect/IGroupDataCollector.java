/*
 * Contract for gathering data ids and group ids from settle bill models and related objects and
 * reading them back by entity type name; the getters only return collected ids after collect has
 * run.
 */
package kd.scmc.ism.model.group.rel.collect;

import java.util.Collection;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 数据分组收集器
 *
 */
public interface IGroupDataCollector {
	
	boolean isContainGroup();
	
	void collect(Collection<SettleBillModel> models, Collection<DynamicObject> dynaObjs);
	
	/**
	 * In AbstractDataCollector these return null for entity types nothing was collected for.
	 */
	Set<Long> getDataIds(String entityType);
	
	Set<Long> getGroupIds(String entityType);
}
