package kd.scmc.ism.model.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.scmc.ism.business.helper.InterOrgBizHelper;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.common.model.entity.BillExecSequence;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * Base for operation splitters. It collects, per bill id, settlement log handlers, loaded bill
 * objects and accumulated failure reasons. initInfoFromLogObjs loads one handler per log, keyed by
 * source id, and then fetches the bill info for all their execution sequences in a single call.
 */
public abstract class AbstractBizOperSplitter {
	private Map<Long, List<ErrorCode>> failIdAndReason = new HashMap<>(64);
	private Map<Long, SettleLogHandler> logHandlers = new HashMap<>(16);
	private Map<Long, DynamicObject> billInfos = new HashMap<>(16);

	protected void initInfoFromLogObjs(DynamicObject[] settleLogInfos) {
		for (DynamicObject settleLogObj : settleLogInfos) {
			addSettleLog(settleLogObj);
		}

		// This local shadows the field, but it is the same map that getLogHandlers returns.
		Map<Long, SettleLogHandler> logHandlers = getLogHandlers();
		List<BillExecSequence> allSequences = new ArrayList<>(logHandlers.size());
		for (SettleLogHandler logHandler : logHandlers.values()) {
			allSequences.add(logHandler.getSequence());
		}
		// This replaces billInfos outright, so anything added earlier through addBillInfos is
		// dropped; addBillInfos is meant to be called afterwards.
		this.billInfos = InterOrgBizHelper.getBillInfosByBillExecSeq(allSequences);
	}

	protected void addFailIdAndReason(Long billId, String reason) {
		// Each call appends a code to the list that CommonUtils gives for this bill id.
		List<ErrorCode> errorCodes = CommonUtils.mapGetListValue(failIdAndReason, billId);
		errorCodes.add(ISMErrorCode.commonCode(reason));
	}

	protected void addFailIdAndReason(Long billId, ErrorCode erroCode) {
		List<ErrorCode> errorCodes = CommonUtils.mapGetListValue(failIdAndReason, billId);
		errorCodes.add(erroCode);
	}

	public Map<Long, List<ErrorCode>> getFailIdAndReason() {
		return failIdAndReason;
	}

	protected void addSettleLog(DynamicObject settleLogObj) {
		// A second log with the same source id replaces the earlier handler.
		long sourceId = settleLogObj.getLong("sourceid");
		logHandlers.put(sourceId, SettleLogHandler.load(settleLogObj));
	}

	protected void addBillInfos(Map<Long, DynamicObject> billInfos) {
		this.billInfos.putAll(billInfos);
	}

	public Map<Long, SettleLogHandler> getLogHandlers() {
		return logHandlers;
	}

	public Map<Long, DynamicObject> getBillInfos() {
		return billInfos;
	}
}
