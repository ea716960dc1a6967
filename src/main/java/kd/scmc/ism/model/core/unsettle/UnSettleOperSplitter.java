/*
 * Sorts the bills asked to be unsettled into failures and work for the later unsettle steps. It
 * loads each bill's settle log, then checks which generated bills have run a business flow. Each
 * requested bill ends up in exactly one outcome: a fail reason, or a list of generated bills to
 * delete. Bills whose log recorded no generated bills also land in noGenIds, so their log rows can
 * be removed.
 */
package kd.scmc.ism.model.core.unsettle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.ErrorCode;
import kd.scmc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.ism.business.helper.SettleLogHelper;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.core.AbstractBizOperSplitter;

/**
 * @Description 反结算操作分割类
 */
public class UnSettleOperSplitter extends AbstractBizOperSplitter {

	/**
	 * Source bill ids whose log's execution sequence is empty.
	 */
	private Set<Long> noGenIds = new HashSet<>(64);
	/**
	 * Maps each source bill id to the primary keys of its generated bills that still exist and are
	 * to be deleted.
	 */
	private Map<Long, List<Long>> deleteIds = new HashMap<>(64);
	/**
	 * Generated bills to delete, keyed by primary key, across all source bills.
	 */
	private Map<Long, DynamicObject> deleteBills = new HashMap<>(64);

	public static UnSettleOperSplitter doParseByLogIds(List<Long> logIds) {
		return null;
	}

	public static UnSettleOperSplitter doParseByBillIds(Collection<Long> billIds) {
		DynamicObject[] settleLogInfos = SettleLogHelper.getLogInfoBySrcIds(billIds);
		// If no source bill has a settle log, every requested id fails with the same
		// no-settle-bill code.
		if (settleLogInfos == null || settleLogInfos.length == 0) {
			return buildExecute(billIds);
		}
		return buildFromSettleLog(billIds, settleLogInfos);
	}

	private static UnSettleOperSplitter buildExecute(Collection<Long> billIds) {
		UnSettleOperSplitter operInfo = new UnSettleOperSplitter();
		ErrorCode code = ISMErrorCode.noSettleBillUnSettleFail();
		for (Long billId : billIds) {
			operInfo.addFailIdAndReason(billId,code);
		}
		return operInfo;
	}

	private static UnSettleOperSplitter buildFromSettleLog(Collection<Long> billIds, DynamicObject[] settleLogInfos) {
		UnSettleOperSplitter operInfo = new UnSettleOperSplitter();
		// parseLog reads log handlers and bill infos through the inherited getters, so it runs
		// only after the log objects are loaded.
		operInfo.initInfoFromLogObjs(settleLogInfos);
		operInfo.parseLog(billIds);
		return operInfo;
	}

	// 根据日志信息构建
	private void parseLog(Collection<Long> billIds) {
		Map<Long, SettleLogHandler> logHandlers = getLogHandlers();
		// Only generated bills whose log entry names a business flow are sent to the flow service,
		// in one query.
		Set<Long> checkFlowExecute = new HashSet<>(16);
		for (SettleLogHandler logHandler : logHandlers.values()) {
			DynamicObjectCollection entries = logHandler.getDataLogInfo();
			for (DynamicObject entry : entries) {
				Object flowObj = entry.get("bizflow");
				if (flowObj != null) {
					checkFlowExecute.add(entry.getLong("settlebillid"));
				}
			}
		}
		Set<Long> flowExecutionIds = BizFlowServiceHelper.getBizFlowExecutionByIds(checkFlowExecute);
		// Checks run in a fixed order, and the first one that matches decides the id: no log,
		// empty sequence, a flow already executed, then every generated bill missing.
		for (Long billId : billIds) {
			// 判断子日志是否存在
			SettleLogHandler settleLog = getLogHandlers().get(billId);
			if (settleLog == null) {
				addFailIdAndReason(billId,ISMErrorCode.noSettleBillUnSettleFail());
				continue;
			}

			// 是否无单据
			List<Long> allExecBillIds = settleLog.getSequence().getAllExecBillIds();
			if (allExecBillIds.isEmpty()) {
				noGenIds.add(billId);
				addFailIdAndReason(billId,ISMErrorCode.noSettleBillUnSettleFail());
				continue;
			}
			boolean isFlowExecute = false;
			int notExistBillCount = 0;
			List<DynamicObject> vBills = new ArrayList<>(16);

			for (Long settleBillId : settleLog.getSequence().getAllExecBillIds()) {
				DynamicObject bill = getBillInfos().get(settleBillId);
				if (bill == null) {
					notExistBillCount++;
					continue;
				}
				// One executed flow on any existing generated bill blocks the whole source bill,
				// even when its other bills are clean.
				if (flowExecutionIds.contains(settleBillId)) {
					isFlowExecute = true;
				}
				vBills.add(bill);
			}
			// 存在已执行业务流的单据
			if (isFlowExecute) {
				addFailIdAndReason(billId,ISMErrorCode.bizFlowExcute());
				continue;
			}
			// 所有的单据都不存在
			if (notExistBillCount == allExecBillIds.size()) {
				addFailIdAndReason(billId,ISMErrorCode.noSettleBillUnSettleFail());
				continue;
			}

			// 以上为失败异常信息。构建成功日志
			addDeleteBills(billId, vBills);
		}
	}

	/**
	 * 记录待删除单据
	 */
	private void addDeleteBills(Long billId, Collection<DynamicObject> settleBills) {
		List<Long> settlebillIds = new ArrayList<>(settleBills.size());
		for (DynamicObject settleBill : settleBills) {
			// Null bills are skipped; the stored ids are read from each bill's primary key.
			if (settleBill != null) {
				Long settleBillId = DynamicObjectUtil.getPkValue(settleBill);
				settlebillIds.add(settleBillId);
				deleteBills.put(settleBillId, settleBill);
			}
		}
		// A generated bill shared by two source bills is listed under both keys but stored once in
		// deleteBills.
		deleteIds.put(billId, settlebillIds);
	}

	// ====================public===========================

	public Map<Long, List<Long>> getDeleteIds() {
		return deleteIds;
	}

	public Map<Long, DynamicObject> getDeleteBills() {
		return deleteBills;
	}

	public Set<Long> getNoGenIds() {
		return noGenIds;
	}

}
