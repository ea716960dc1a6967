/*
 * Accumulates per-bill outcomes across a batch of status operations. Each call to
 * updateExecuteInfo takes one step's BatchOpExecuteResult and visits every bill in the given
 * group. A bill with no failure message from that step gets the step's target status; a bill with
 * a message gets the step's current status and the message as its reason. Both maps are keyed by
 * bill primary key and later puts overwrite earlier ones, so after several steps they hold each
 * bill's latest state.
 */
package kd.scmc.ism.common.result;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.flow.statusgroup.AbstractStatusBillGroup;

public class BatchBillOpResult extends AbstractResult {

	public BatchBillOpResult() {
		setSuccess(true);
	}

	public BatchBillOpResult(Map<Long, String> initBillStatus) {
		this.billStatusInfo = initBillStatus;
	}

	private String lastOperKey = null;
	private Map<Long, String> billStatusInfo = new HashMap<>(32);
	private Map<Long, String> failReasonInfo = new HashMap<>(32);

	/**
	 * Once any bill fails, success stays false for the rest of the batch. Example: messages {101:
	 * locked}, bills 101 and 102, current A and target B give statuses 101=A and 102=B, with
	 * reason 101=locked.
	 */
	public void updateExecuteInfo(BatchOpExecuteResult executeResult, AbstractStatusBillGroup billGroup) {
		if (executeResult == null) {
			return;
		}

		Map<Long, String> failedBillMessage = executeResult.getFailedBillMessage();

		Collection<Map<Long, DynamicObject>> allBills = billGroup.getEntityToBillMap().values();
		for (Map<Long, DynamicObject> allBill : allBills) {
			Collection<DynamicObject> spBills = allBill.values();
			for (DynamicObject spBill : spBills) {
				Long billId = DynamicObjectUtil.getPkValue(spBill);
				String failInfo = failedBillMessage.get(billId);
				if (StringUtils.isEmpty(failInfo)) {
					billStatusInfo.put(billId, executeResult.getTargetStatus());
				} else {
					billStatusInfo.put(billId, executeResult.getCurrentStatus());
					failReasonInfo.put(billId, failInfo);
					setSuccess(false);
				}

			}
		}

		String current = executeResult.getOperKey();
		if (StringUtils.isNotEmpty(current)) {
			lastOperKey = current;
		}
	}

	public String getLastOperKey() {
		return lastOperKey;
	}

	public Map<Long, String> getBillStatusInfo() {
		return billStatusInfo;
	}

	public Map<Long, String> getFailReasonInfo() {
		return failReasonInfo;
	}

	public Map<String, Object> getFailReasonInfoWithNo(Map<Long, String> idToBillNos) {
		Map<Long, String> failReasons = getFailReasonInfo();
		Map<String, Object> billFailInfo = new HashMap<>(failReasons.size());
		for (Entry<Long, String> info : failReasons.entrySet()) {
			billFailInfo.put(idToBillNos.get(info.getKey()), info.getValue());
		}
		return billFailInfo;
	}

	@Override
	public String toString() {
		return "BatchBillOpResult [billStatusInfo=" + billStatusInfo + ", failReasonInfo=" + failReasonInfo + "]";
	}

}
