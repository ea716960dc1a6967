/*
 * Runs settlement synchronously. Each batch of ids for the fixed entity type goes to a new
 * SettleBillGenerator, and its result is returned unchanged.
 */
package kd.scmc.ism.model.batexec.handle.impl;

import java.util.List;

import kd.scmc.ism.common.model.settlebill.SettleBillGenerator;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.model.batexec.handle.IBizExecutor;

public class SettleBizExcutor implements IBizExecutor<Long, SettleOperResult>{
	
	private final String entityType;
	
	public SettleBizExcutor(String entityType) {
		this.entityType = entityType;
	}

	@Override
	public SettleOperResult execute(List<Long> elements){
		
		SettleBillGenerator generator = new SettleBillGenerator();
		return generator.generate(entityType, elements);
	}
}
