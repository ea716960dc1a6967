/*
 * Re-executes bill operations for settlement bills already present in the request context, then
 * updates logs and results as the first run does. Unlike BillOperExecuteAction, it saves no logs
 * beforehand and adds the bills as existing rather than unsaved.
 */
package kd.scmc.ism.business.action.impl;

import java.util.Map;

import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.flow.BillBatchFlowExecutor;

/**
 * 重新生成的结算单进行操作
 *
 */
public class BillOperRedoAction extends AbstractUpdLogAction {

	@Override
	protected void doAction() {
		doOperLogRecord(ModelLang.resettleOp());

		BillBatchFlowExecutor executor = new BillBatchFlowExecutor();

		Map<Long, SettleBillModel> gbillModels = getReqContext().getGenerateBillModels();
		for (SettleBillModel billModel : gbillModels.values()) {
			executor.addBill(billModel.getObj());
		}
		BatchBillOpResult positiveExecute = executor.positiveExecute(getBillGenSequence());

		// 更新日志和结果
		updateLogAndResult(positiveExecute);
	}
}
