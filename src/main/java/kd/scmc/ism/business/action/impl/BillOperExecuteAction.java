/*
 * Runs after settlement bills are generated. It records an application log per requested bill and
 * saves the settlement logs in their own transaction. It then submits the unsaved generated bills
 * to a batch executor in each log's execution order and writes the results back to the logs and
 * the operation result.
 */
package kd.scmc.ism.business.action.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.ism.common.consts.config.SettleLogConsts;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.flow.BillBatchFlowExecutor;

/**
 * 单据操作执行
 *
 */
public class BillOperExecuteAction extends AbstractUpdLogAction {

	@Override
	protected boolean isSkipAction() {
		if (super.isSkipAction()) { return true; }
		return false;
	}

	@Override
	protected void doAction() {
		// The operation log is written before anything is saved, so it carries only fail reasons
		// already in the operation result at this point.
		doOperLogRecord(ModelLang.settleOp());
		// 日志保存
		saveLog();

		// 获取单据生成顺序
		List<List<Long>> genSequences = getBillGenSequence();

		BillBatchFlowExecutor executor = new BillBatchFlowExecutor();
		
		Map<Long, SettleBillModel> gbillModels = getReqContext().getGenerateBillModels();
		// Logs are saved even when no bills were generated; only bill execution is skipped.
		if (CommonUtils.mapIsEmpty(gbillModels)) { return; }
		for (SettleBillModel billModel : gbillModels.values()) {
			// Bills are added as not yet saved, whereas the redo step adds them as existing bills.
			executor.addNoSavedBill(billModel.getObj());
		}
		BatchBillOpResult positiveExecute = executor.positiveExecute(genSequences);

		// 更新日志和结果
		updateLogAndResult(positiveExecute);
	}

	/**
	 * 保存日志
	 */
	private void saveLog() {
		Map<Long, SettleLogHandler> allLogs = getReqContext().getAllLogs();

		// 完善追踪号后保存日志
		Map<Long, String> bizTraceNos = BizFlowServiceHelper.getBizTraceNos(allLogs.keySet());

		List<DynamicObject> logObjs = new ArrayList<>(allLogs.size());
		List<Long> deleteSourceBillIds = new ArrayList<>(allLogs.size());
		for (Map.Entry<Long, SettleLogHandler> entry : allLogs.entrySet()) {
			Long srcbillId = entry.getKey();
			SettleLogHandler loggerhander = entry.getValue();

			String biztraceNo = bizTraceNos.get(srcbillId);
			// A source bill without a trace number gets one built from its id; for example, id
			// 1001 gives ism_traceno_1001.
			if (StringUtils.isEmpty(biztraceNo)) {
				biztraceNo = "ism_traceno_" + srcbillId;
			}
			loggerhander.setBizTraceNo(biztraceNo);

			DynamicObject saveLog = loggerhander.preSaveLog(getServiceContext());
			logObjs.add(saveLog);
			Long sourceBillIds = saveLog.getLong("sourceid");
			deleteSourceBillIds.add(sourceBillIds);
		}
		if (CommonUtils.collectionIsEmpty(logObjs)) { return; }

		// Only earlier logs of these source bills whose status is in the not-successful set are
		// removed, so successful logs stay and the new logs replace the failed ones.
		QFilter deleteFilter = new QFilter("createstatus", "in", SettleLogConsts.getNoSuccessStatus());
		deleteFilter.and("sourceid", "in", deleteSourceBillIds);
		// 这里需要开启一个新事务保存日志
		try (TXHandle txHandle = TX.requiresNew("saveSettlelog");) {
			try {
				// 删除非成功的日志
				DeleteServiceHelper.delete("ism_settlelog", deleteFilter.toArray());
				SaveServiceHelper.save(logObjs.toArray(new DynamicObject[logObjs.size()]));
			} catch (Exception ex) {
				log.info("组织间结算日志记录失败..." + ex.getMessage());
				log.info(ExceptionUtils.getExceptionStackTraceMessage(ex));
				txHandle.markRollback();
				throw ex;
			}
		}
	}
}
