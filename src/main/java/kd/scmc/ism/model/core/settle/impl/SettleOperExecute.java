/*
 * Runs the settle step that generates bills for the ids a splitter marked for execution. The ids
 * and bill type go into a request context. A processor built from the factory's settle actions and
 * a new service context runs over that context. The result the actions leave in the context is
 * returned.
 */
package kd.scmc.ism.model.core.settle.impl;

import java.util.List;

import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.action.SettleActionFactory;
import kd.scmc.ism.business.action.SettleActionProcessor;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.model.core.settle.ISettleOper;
import kd.scmc.ism.model.core.settle.SettleOperSplitter;

/**
 * @Description 执行生单
 */
public class SettleOperExecute implements ISettleOper {

	@Override
	public SettleOperResult doSettleOper(SettleOperSplitter splitter) {
		List<Long> executeIds = splitter.getExecuteIds();
		// With no ids there is nothing to run, so an empty result comes back before any context or
		// processor is built.
		if (executeIds.isEmpty()) {
			return new SettleOperResult();
		}
		ISMRequestContext reqContext = ISMRequestContext.create(splitter.getBillType(), splitter.getExecuteIds());
		SettleActionProcessor processor = SettleActionProcessor.build(getActions(), ISMServiceContext.build());
		processor.doProcess(reqContext);
		return reqContext.getOperResult();
	}

	public List<AbstractSettleAction> getActions() {
		return SettleActionFactory.buildSettleActions();
	}

}
