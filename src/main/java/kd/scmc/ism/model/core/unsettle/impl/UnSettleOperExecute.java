/*
 * Unsettles source bills by reversing their generated bills, then writes the outcome back to the
 * settle logs. An operation log entry is written for each source bill first. All generated bills
 * to delete are then passed to the flow executor's negative run as one batch. Each generated
 * bill's status and any fail reason are recorded per source bill, and the logs are updated
 * together.
 */
package kd.scmc.ism.model.core.unsettle.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.log.api.AppLogInfo;
import kd.scmc.ism.business.helper.AppLogInfoHelper;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.core.unsettle.IUnSettleOper;
import kd.scmc.ism.model.core.unsettle.UnSettleOperSplitter;
import kd.scmc.ism.model.flow.BillBatchFlowExecutor;
import kd.scmc.ism.model.log.SettleLogBatchUpdater;

/**
 * @Description 反结算执行删除
 */
public class UnSettleOperExecute implements IUnSettleOper {

	@Override
	public SettleOperResult doSettleOper(UnSettleOperSplitter splitter) {
		Map<Long, List<Long>> deleteIds = splitter.getDeleteIds();
		// With nothing to delete there is no logging and no flow run.
		if (CommonUtils.mapIsEmpty(deleteIds)) {
			return new SettleOperResult();
		}

		// 操作日志
		doOperLogRecord(splitter);

		BillBatchFlowExecutor executor = new BillBatchFlowExecutor();
		executor.addBills(splitter.getDeleteBills().values());
		BatchBillOpResult positiveExecute = executor.negativeExecute();

		return updateLog(positiveExecute, splitter.getDeleteIds());
	}

	/**
	 * 操作日志记录
	 */
	private void doOperLogRecord(UnSettleOperSplitter splitter) {
		Map<Long, List<Long>> deleteIds = splitter.getDeleteIds();
		List<AppLogInfo> logInfos = new ArrayList<>(16);
		String opName = ModelLang.unsettleOp();
		for (Long billId : deleteIds.keySet()) {
			// Each source bill with deletions is expected to have a log handler, and its data log
			// supplies the entity number and bill number.
			SettleLogHandler logHandler = splitter.getLogHandlers().get(billId);
			DynamicObject dataLog = logHandler.getDataLog();
			DynamicObject type = dataLog.getDynamicObject("sourcetype");
			String entityType = type.getString("number");
			String billNo = dataLog.getString("sourcenum");
			logInfos.add(AppLogInfoHelper.buildAppLogInfo(opName, billNo, billId, entityType));
		}
		AppLogInfoHelper.batchOperLog(logInfos);
	}

	/**
	 * For source bill 1 with generated bills [10, 11], where only 11 fails with "x", both bills
	 * get a status row, 10 with an empty reason. Bill 1 gets fail info "x". Reasons from several
	 * failed bills are joined with no separator.
	 */
	private SettleOperResult updateLog(BatchBillOpResult positiveExecute, Map<Long, List<Long>> map) {
		SettleLogBatchUpdater logsUpd = new SettleLogBatchUpdater();
		SettleOperResult operResult = new SettleOperResult();
		for (Map.Entry<Long, List<Long>> redoList : map.entrySet()) {
			Long redoBillId = redoList.getKey();
			boolean isFailed = false;
			StringBuilder str = new StringBuilder();
			for (Long stBillId : redoList.getValue()) {
				String billstatus = positiveExecute.getBillStatusInfo().get(stBillId);
				String failReason = positiveExecute.getFailReasonInfo().get(stBillId);
				if (failReason == null) {
					failReason = "";
				} else {
					str.append(failReason);
					isFailed = true;
				}
				logsUpd.addSettleStatusInfo(redoBillId, stBillId, billstatus, failReason);
			}
			if (isFailed) {
				operResult.addFailInfo(redoBillId, str.toString());
			}
		}
		// All collected status rows are written in one update after every source bill has been
		// processed.
		logsUpd.updateLogInfo();
		return operResult;
	}
}
