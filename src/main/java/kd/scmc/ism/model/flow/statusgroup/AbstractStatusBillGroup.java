/*
 * Groups bills that share one document status, keyed by entity name and then primary key, so a
 * whole status group can run one batch operation. Each subclass fixes its status code in the
 * constructor and picks the operation for moving forward or back. The default paths run through
 * RandomSequenceBatchExecutor's shared instance. Bills can be handed whole to another group, which
 * leaves this group empty; isEmpty reports whether any bill is still held.
 */
package kd.scmc.ism.model.flow.statusgroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.flow.sequence.ISequenceExecutor;
import kd.scmc.ism.model.flow.sequence.RandomSequenceBatchExecutor;

/**
 * 单据状态分组，映射单据在整个单据流转过程中的执行顺序，分组能够提供批量的单据操作执行；
 * <p>支持正向和反向操作；
 */
public abstract class AbstractStatusBillGroup {

	/**
	 * Status code fixed by the subclass constructor and returned unchanged by getBillstatus.
	 */
	private final String billstatus;

	/**
	 * Outer key is the entity type name and inner key the bill's primary key, so the same id under
	 * two entity types is kept twice.
	 */
	private Map<String, Map<Long, DynamicObject>> entityToBillMap = new HashMap<>(16);

	public AbstractStatusBillGroup(String billstatus) {
		this.billstatus = billstatus;
	}

	/**
	 * Files the bill under its entity type name, creating that entity's map on first use; a bill
	 * whose primary key is already held replaces the earlier one.
	 */
	public void addBill(DynamicObject bill) {
		String entity = bill.getDataEntityType().getName();
		Map<Long, DynamicObject> map = entityToBillMap.get(entity);
		if (map == null) {
			map = new HashMap<>(16);
			entityToBillMap.put(entity, map);
		}
		map.put(DynamicObjectUtil.getPkValue(bill), bill);
	}

	public void addBills(Collection<DynamicObject> bills) {
		for (DynamicObject bill : bills) {
			addBill(bill);
		}
	}

	/**
	 * Merges another group's bills: when this group has no map for an entity yet, the incoming
	 * inner map object itself is stored rather than copied; otherwise its entries are added and
	 * same-key bills are overwritten.
	 */
	private void addBills(Map<String, Map<Long, DynamicObject>> spBills) {

		for (Entry<String, Map<Long, DynamicObject>> spBillsEntry : spBills.entrySet()) {
			String entity = spBillsEntry.getKey();
			Map<Long, DynamicObject> values = spBillsEntry.getValue();

			Map<Long, DynamicObject> billInfo = entityToBillMap.get(entity);
			if (billInfo == null) {
				entityToBillMap.put(entity, values);
				continue;
			}
			billInfo.putAll(values);
		}
	}

	/**
	 * Returns the live map rather than a copy, so callers that change it change this group's
	 * bills.
	 */
	public Map<String, Map<Long, DynamicObject>> getEntityToBillMap() {
		return entityToBillMap;
	}

	/**
	 * 使用随机顺序执行单据状态操作
	 * 
	 * @return
	 */
	public BatchOpExecuteResult positiveExecute() {
		// Lets subclasses whose positiveExecute needs no ordering be driven in random order
		// without the caller choosing an executor.
		return positiveExecute(RandomSequenceBatchExecutor.getInstance());
	}

	/**
	 * 使用指定顺序执行单据状态操作
	 * 
	 * @return
	 */
	public abstract BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence);

	/**
	 * 反向执行
	 * 
	 * @return
	 */
	public abstract BatchOpExecuteResult negativeExecute();

	/**
	 * 按随机顺序
	 * 
	 * @param op
	 * @return
	 */
	protected final BatchOpExecuteResult batchCallOperate(String op) {
		return batchCallOperate(op, RandomSequenceBatchExecutor.getInstance());
	}

	/**
	 * 指定执行单据状态操作的顺序
	 * 
	 * @param op
	 * @return
	 */
	protected final BatchOpExecuteResult batchCallOperate(String op, ISequenceExecutor execSequence) {
		// The executor gets the whole entity-to-bill map; the group keeps its bills after the
		// call.
		return execSequence.execute(op, entityToBillMap);
	}

	/**
	 * 将当前所有单据直接转移给指定分组
	 * 
	 * @param group
	 */
	public void transBillToGroup(AbstractStatusBillGroup group) {
		// Moves every bill into the target group and then empties this one.
		group.addBills(getEntityToBillMap());
		entityToBillMap.clear();
	}

	/**
	 * 将当前所有单据按一定规则直接转移给指定分组
	 * 
	 * @param group
	 */
	public void transBillToGroup(AbstractStatusBillGroup group, Collection<Long> excludeIds) {
		// After the move, bills are removed from the target's whole map by primary key, including
		// bills the target already held before this call.
		transBillToGroup(group);
		Map<String, Map<Long, DynamicObject>> nextEntityMap = group.entityToBillMap;
		for (Map<Long, DynamicObject> billInfos : nextEntityMap.values()) {
			Iterator<Entry<Long, DynamicObject>> iterator = billInfos.entrySet().iterator();

			while (iterator.hasNext()) {
				Entry<Long, DynamicObject> next = iterator.next();
				// An id is matched against every entity's map, so the same primary key is dropped
				// under every entity type.
				if (excludeIds.contains(next.getKey())) {
					iterator.remove();
				}
			}
		}
		entityToBillMap.clear();
	}

	/**
	 * True when no entity is registered or every entity's map is empty.
	 */
	public boolean isEmpty() {

		for (Map<Long, DynamicObject> billInfos : entityToBillMap.values()) {
			if (!billInfos.isEmpty()) {
				return false;
			}
		}

		return true;
	}

	public String getBillstatus() {
		return billstatus;
	}

}
