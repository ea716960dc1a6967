/*
 * Serves as the shared base for steps that operate on generated settlement bills and record the
 * outcome in the per-source-bill settlement logs held by the request context. Subclasses run bill
 * operations and pass the batch result to updateLogAndResult. That method writes each bill's
 * status and fail reason into the logs, sets each log's overall create status, and reports
 * failures in the operation result. doOperLogRecord writes one application log per requested bill
 * that has a settlement log.
 */
package kd.scmc.ism.business.action.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.log.api.AppLogInfo;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.helper.AppLogInfoHelper;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.CommonLang;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.log.SettleLogBatchUpdater;

public abstract class AbstractUpdLogAction extends AbstractSettleAction {
	@Override
	protected boolean isSkipAction() {
		// No settlement logs means there are no generated bills to act on.
		if (super.isSkipAction() || CommonUtils.mapIsEmpty(getReqContext().getAllLogs())) { return true; }
		return false;
	}

	/**
	 * Produces one list of bill ids per settlement log, taken from that log's execution sequence.
	 * The outer order follows the map's iteration order.
	 */
	protected List<List<Long>> getBillGenSequence() {
		Collection<SettleLogHandler> allLogs = getReqContext().getAllLogs().values();
		List<List<Long>> genSequences = new ArrayList<>(allLogs.size());
		for (SettleLogHandler logHandler : allLogs) {
			genSequences.add(logHandler.getSequence().getAllExecBillIds());
		}
		return genSequences;
	}

	/**
	 * 更新单据明细的单据状态
	 * 
	 * @param positiveExecute 单据操作执行结果
	 */
	protected void updateLogAndResult(BatchBillOpResult positiveExecute) {
		// 对执行结算操作后的单据状态进行回写，维护结算状态明细
		SettleLogBatchUpdater logsUpd = new SettleLogBatchUpdater();
		Collection<SettleLogHandler> logs = getReqContext().getAllLogs().values();
		for (SettleLogHandler log : logs) {
			// Logs whose bills were not all generated get no status update here and no entry in
			// the operation result from this method.
			if (!log.isSuccessGenerateAllBills()) { continue; }
			Long redoBillId = log.getDataLog().getLong("sourceid");
			for (DynamicObject logEntryInfo : log.getDataLogInfo()) {
				long stBillId = logEntryInfo.getLong("settlebillid");
				// Status and fail reason are looked up by settlement bill id. A bill absent from
				// the result gets a null status, and a missing reason becomes an empty string.
				String billstatus = positiveExecute.getBillStatusInfo().get(stBillId);
				String failReason = positiveExecute.getFailReasonInfo().get(stBillId);
				if (failReason == null) {
					failReason = "";
				}
				logsUpd.addSettleStatusInfo(redoBillId, stBillId, billstatus, failReason);
			}
			log.updateSettleBillStatus(positiveExecute);
			// The create status is derived from the statuses just collected for this source bill,
			// so it must be set after the inner loop adds them.
			log.getDataLog().set("createstatus", logsUpd.getLogStatus(redoBillId));
			// updateResultInfo reads the createstatus set on the previous line, so this call must
			// come after it.
			updateResultInfo(log); // 将结果信息保存至后置处理的返回结果中
		}
		// All collected status changes are persisted in one batch after every log is processed.
		logsUpd.updateLogInfo();
	}

	/**
	 * 状态更新后进行结果回写
	 * 
	 * @param settleLogHandler
	 */
	private void updateResultInfo(SettleLogHandler settleLogHandler) {
		DynamicObject log = settleLogHandler.getDataLog();
		Long billId = log.getLong("sourceid");
		String sourceBillNo = log.getString("sourcenum");
		String status = log.getString("createstatus");
		DynamicObjectCollection logDetail = log.getDynamicObjectCollection("entryentity");
		// Any status other than A is reported as a failure, with all detail fail causes joined by
		// spaces; for example, causes x and y give "x y ".
		if (!"A".equals(status)) {
			StringBuilder failReason = new StringBuilder();
			for (DynamicObject logInfo : logDetail) {
				failReason.append(logInfo.getString("failcause"));
				failReason.append(" ");
			}
			getReqContext().getOperResult().addFailInfo(billId, ModelLang.billGenerateFail(sourceBillNo, failReason.toString()));
		} else if (CommonUtils.collectionIsEmpty(logDetail)) {
			getReqContext().getOperResult().addFailInfo(billId, ModelLang.noSettleBillGenerate());
		}
	}

	protected void doOperLogRecord(String opName) {
		String executeOp = CommonLang.executeOp(opName);
		List<AppLogInfo> appLogs = new ArrayList<>(16);
		Map<String, Set<Long>> reqBillIds = getReqContext().getReqBillIds();
		Map<Long, String> failReasons = getReqContext().getOperResult().getFailReasons();
		for (Map.Entry<String, Set<Long>> reqBillIdsEntry : reqBillIds.entrySet()) {
			String billEntity = reqBillIdsEntry.getKey();
			Set<Long> billIds = reqBillIdsEntry.getValue();
			for (Long billId : billIds) {
				String billNo = getBillNo(billId);
				// Requested bills without a settlement log have no bill number and get no
				// application log.
				if (billNo == null) {
					continue;
				}
				// A recorded fail reason becomes the log description; otherwise the generic
				// executed-operation text is used.
				String description = failReasons.get(billId);
				if (StringUtils.isEmpty(description)) {
					description = executeOp;
				}
				appLogs.add(AppLogInfoHelper.buildAppLogInfo(opName, description, billNo, billId, billEntity));
			}
		}
		AppLogInfoHelper.batchOperLog(appLogs);
	}

	private String getBillNo(Long billId) {
		SettleLogHandler logHandler = getReqContext().getLog(billId);
		if (logHandler != null) { return logHandler.getDataLog().getString("sourcenum"); }
		return null;
	}
}
