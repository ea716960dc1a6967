/*
 * Sorts the bills requested for settlement into fresh executions, redos and failures, using their
 * settle logs. doParse reads the logs for the source bill ids. With no logs at all, every id is
 * executed. Otherwise the logs are loaded into the inherited state, and each id is classified by
 * the status of the settle bills its log records. Callers then read the execute and redo id lists,
 * and read failures through the inherited fail map.
 */
package kd.scmc.ism.model.core.settle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.helper.SettleLogHelper;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.core.AbstractBizOperSplitter;

/**
 * <h1>结算所需要的一些信息</h1>
 * <p>
 * 读取日志的相关信息
 * </p>
 * 
 */

public class SettleOperSplitter extends AbstractBizOperSplitter{
	
	private String billType=null;
	//执行生成结算单ID
	private List<Long> executeIds=new ArrayList<>(16);
	//重做生成结算单ID
	private List<Long> redoIds=new ArrayList<>(16);
	
	private SettleOperSplitter() {
	}
	/**
	 * <h2>解析出来本次需要操作数据</h2>
	 */
	public static SettleOperSplitter doParse(final Collection<Long> billIds,final String billtype) {
		DynamicObject[] settleLogInfos = SettleLogHelper.getLogInfoBySrcIds(billIds);
		if (settleLogInfos == null || settleLogInfos.length == 0) {
			return buildExecute(billIds,billtype);
		}
		return buildFromSettleLog(billIds, billtype, settleLogInfos);
	}
	
	private static SettleOperSplitter buildExecute(final Collection<Long> billIds,final String billtype) {
		SettleOperSplitter operInfo = new SettleOperSplitter();
		operInfo.setBillType(billtype);
		operInfo.getExecuteIds().addAll(billIds);
		return operInfo;
	}
	
	private static SettleOperSplitter buildFromSettleLog(final Collection<Long> billIds,final String billtype,final DynamicObject[] settleLogInfos) {
		SettleOperSplitter operInfo = new SettleOperSplitter();
		operInfo.setBillType(billtype);
		// parseBillId reads the log handlers and bill infos from inherited state, so the logs are
		// loaded before it runs.
		operInfo.initInfoFromLogObjs(settleLogInfos);
		operInfo.parseBillId(billIds);
		return operInfo;
	}
	
	private void parseBillId(Collection<Long> billIds) {
		for (Long billId:billIds) {
			SettleLogHandler settleLog = getLogHandlers().get(billId);
			// A bill with no log, or whose log lists no settle bills, is executed fresh.
			if (settleLog == null) {
				executeIds.add(billId);
				continue;
			}
			List<Long> allExecBillIds = settleLog.getSequence().getAllExecBillIds();
			if (allExecBillIds.isEmpty()) {
				executeIds.add(billId);
				continue;
			}
			int notExistBillCount = 0;
			int aduitBillCount = 0;
			for (Long settleBillId : settleLog.getSequence().getAllExecBillIds()) {
				DynamicObject bill = getBillInfos().get(settleBillId);
				if (bill == null) {
					notExistBillCount++;
					continue;
				}
				// Status C counts a settle bill as audited; a bill that cannot be found counts as
				// not existing.
				if ("C".equals(bill.getString("billstatus"))) {
					aduitBillCount++;
				}
			}
			// The checks run in order. With 3 logged settle bills: all 3 audited fails as already
			// generated; all 3 present with only 1 audited is redone; none of the 3 found is
			// executed fresh; 1 missing and 2 present fails as partly generated.
			if (aduitBillCount == allExecBillIds.size()) {
				addFailIdAndReason(billId, ModelLang.alreadyGenerateSettleBill());
				continue;
			}
			//结算单均存在且未全部审核，则可以重做
			if (notExistBillCount == 0 ) {
				redoIds.add(billId);
				continue;
			}
			if (notExistBillCount == allExecBillIds.size()) {
				executeIds.add(billId);
				continue;
			}
			addFailIdAndReason(billId, ModelLang.alreadyGeneratePartSettleBill());
		}
	}
	
	private void setBillType(String billType) {
		this.billType = billType;
	}
	public List<Long> getExecuteIds() {
		return executeIds;
	}
	
	public List<Long> getRedoIds(){
		return redoIds;
	}
	
	public String getBillType() {
		return billType;
	}

	
}
