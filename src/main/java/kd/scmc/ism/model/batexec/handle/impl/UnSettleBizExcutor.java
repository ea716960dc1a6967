/*
 * Runs reverse settlement synchronously: each batch of ids goes to a new SettleBillDeleter's
 * executeDeleteBySourceBills, and its result is returned unchanged.
 */
package kd.scmc.ism.model.batexec.handle.impl;

import java.util.List;

import kd.scmc.ism.common.model.settlebill.SettleBillDeleter;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.model.batexec.handle.IBizExecutor;

public class UnSettleBizExcutor implements IBizExecutor<Long, SettleOperResult>{

	@Override
	public SettleOperResult execute(List<Long> elements){
		
		SettleBillDeleter deleter = new SettleBillDeleter();
		return deleter.executeDeleteBySourceBills(elements);
	}
}
