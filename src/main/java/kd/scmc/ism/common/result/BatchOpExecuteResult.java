/*
 * Outcome of one batch operation step: a success flag, failure messages keyed by bill id, the
 * operation key, and the current and target statuses that BatchBillOpResult.updateExecuteInfo
 * applies to each bill. The success and fail factories set the flag and the key, and combine
 * merges another step's outcome into this one.
 */
package kd.scmc.ism.common.result;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.ism.common.utils.CommonUtils;

public class BatchOpExecuteResult extends AbstractResult {

	/**
	 * 存放单据ID对应的提示信息
	 */
	private Map<Long, String> failedBillMessage = new HashMap<>(16);

	private String currentStatus = null;
	private String targetStatus = null;

	private String operKey = null;

	public static BatchOpExecuteResult success(String op) {
		BatchOpExecuteResult result = new BatchOpExecuteResult();
		result.setSuccess(true);
		result.setOperKey(op);
		return result;
	}

	public static BatchOpExecuteResult fail(String op, Map<Long, String> failedBillMessage) {
		BatchOpExecuteResult result = new BatchOpExecuteResult();
		result.setSuccess(false);
		result.addFailBillMessages(failedBillMessage);
		result.setOperKey(op);
		return result;
	}

	/**
	 * Success becomes the AND of both flags. The other result's messages overwrite entries here
	 * that share a bill id, while its statuses and operation key are not taken.
	 */
	public void combine(BatchOpExecuteResult oresult) {
		if (oresult == null) {
			return;
		}
		setSuccess(oresult.isSuccess() && isSuccess());

		Map<Long, String> oReasons = oresult.getFailedBillMessage();
		failedBillMessage.putAll(oReasons);
	}

	public void addFailBillMessage(Long billId, String failInfo) {
		setSuccess(false);
		failedBillMessage.put(billId, failInfo);
	}

	/**
	 * A null or empty map leaves the flag untouched. Because fail() has already set the flag
	 * false, a fail result with no messages still reports failure.
	 */
	public void addFailBillMessages(Map<Long, String> failedBillMessage) {
		if (CommonUtils.mapIsEmpty(failedBillMessage)) {
			return;
		}
		setSuccess(false);
		this.failedBillMessage.putAll(failedBillMessage);
	}

	public Map<Long, String> getFailedBillMessage() {
		return failedBillMessage;
	}

	public void setOperaInfo(String currentStatus, String targetStatus) {
		this.targetStatus = targetStatus;
		this.currentStatus = currentStatus;
	}

	private void setOperKey(String operKey) {
		this.operKey = operKey;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}

	public String getTargetStatus() {
		return targetStatus;
	}

	public String getOperKey() {
		return operKey;
	}

	@Override
	public String toString() {
		return "[failedBillMessage=" + failedBillMessage + "]";
	}

}
