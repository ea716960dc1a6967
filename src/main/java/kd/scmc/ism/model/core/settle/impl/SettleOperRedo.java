/*
 * Re-runs settlement for the ids a splitter marked for redo. A request context is built from each
 * redo id's existing log handler and from proxy models of every bill in that log's execution
 * sequence. The factory's redo actions then run over that context, and the result recorded there
 * is returned.
 */
package kd.scmc.ism.model.core.settle.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.action.SettleActionFactory;
import kd.scmc.ism.business.action.SettleActionProcessor;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.bill.impl.SimpleBillProxyModel;
import kd.scmc.ism.model.core.settle.ISettleOper;
import kd.scmc.ism.model.core.settle.SettleOperSplitter;

/**
 * @Description 执行重做
 */
public class SettleOperRedo implements ISettleOper {

	@Override
	public SettleOperResult doSettleOper(SettleOperSplitter splitter) {
		List<Long> redoIds = splitter.getRedoIds();
		if (redoIds.isEmpty()) {
			return new SettleOperResult();
		}
		ISMRequestContext reqContext = buidlRedoReqContext(splitter);
		// Unlike the execute step, the processor here is built with a null service context.
		SettleActionProcessor processor = SettleActionProcessor.build(getActions(), null);
		processor.doProcess(reqContext);
		return reqContext.getOperResult();
	}

	/**
	 * Gathers only the log handlers of the redo ids, plus a bill model for each bill those logs
	 * executed, so the redo actions see no other splitter data.
	 */
	private ISMRequestContext buidlRedoReqContext(SettleOperSplitter splitter) {
		List<Long> redoIds = splitter.getRedoIds();
		Map<Long, SettleLogHandler> handlers = splitter.getLogHandlers();
		Map<Long, DynamicObject> billInfos = splitter.getBillInfos();
		// The source map sizes are used only as initial capacities.
		Map<Long, SettleLogHandler> reqLogHandlers = new HashMap<>(handlers.size());
		Map<Long, SettleBillModel> reqSettleBillModels = new HashMap<>(billInfos.size());

		DynamicObject billObj;
		for (Long redoId : redoIds) {
			// Each redo id is expected to have a handler in the splitter, because its sequence is
			// read on the next lines.
			SettleLogHandler logHandler = handlers.get(redoId);
			reqLogHandlers.put(redoId, logHandler);
			List<Long> execSequence = logHandler.getSequence().getAllExecBillIds();
			for (Long settleBillID : execSequence) {
				billObj = billInfos.get(settleBillID);
				// A bill id that appears in several redo logs ends up as one map entry, since a
				// later put replaces the earlier one.
				reqSettleBillModels.put(settleBillID, SimpleBillProxyModel.build(billObj));
			}
		}

		return ISMRequestContext.createRedo(splitter.getBillType(), splitter.getRedoIds(),
				reqLogHandlers, reqSettleBillModels);
	}

	private List<AbstractSettleAction> getActions() {
		return SettleActionFactory.buildRedoActions();
	}

}
