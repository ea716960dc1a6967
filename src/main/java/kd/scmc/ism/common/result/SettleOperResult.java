/*
 * Collects settlement failures as lists of ErrorCode per bill id and turns them into the response
 * maps built by ResultInfoHelper. A result starts successful, and every addFailInfo overload marks
 * it failed before storing codes. combine replays another result's entries through those same
 * overloads.
 */
package kd.scmc.ism.common.result;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.scmc.ism.business.helper.ResultInfoHelper;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.ErrorCodeUtils;

/**
 * <p>
 * 结算服务执行结果反馈内容，记录失败的结算单ID及其失败原因
 */
public class SettleOperResult extends AbstractResult {

	/**
	 * 校验结果失败的结算单信息，以及失败原因<br>
	 * 当结果信息为空时表示成功<br>
	 * 当结果数据校验失败时，需要将失败的结算单放入该Map中<br>
	 */
	private Map<Long, List<ErrorCode>> failReasons = new HashMap<>(32);

	public SettleOperResult() {
		setSuccess(true);
	}

	/**
	 * The other result's success flag is not read. This result turns failed only if the other
	 * holds at least one bill entry, and that entry's codes are appended to any codes already
	 * stored here.
	 */
	public void combine(SettleOperResult oresult) {
		if (oresult == null) {
			return;
		}

		Map<Long, List<ErrorCode>> oReasons = oresult.getFailCodes();
		for (Entry<Long, List<ErrorCode>> oReasonEntrys : oReasons.entrySet()) {
			addFailInfo(oReasonEntrys.getKey(), oReasonEntrys.getValue());
		}
	}

	public void batchAddFailInfo(Collection<Long> billIds, String failReason) {
		for (Long billId : billIds) {
			addFailInfo(billId, failReason);
		}
	}

	public void addFailInfo(Long billId, String failReason) {
		addFailInfo(billId, ISMErrorCode.commonCode(failReason));
	}

	/**
	 * Codes go into the list that CommonUtils.mapGetListValue returns for the bill. The result is
	 * marked failed even when the given list is empty.
	 */
	public void addFailInfo(Long billId, List<ErrorCode> erroCodes) {
		setSuccess(false);
		List<ErrorCode> erroCodeList = CommonUtils.mapGetListValue(failReasons, billId);
		erroCodeList.addAll(erroCodes);
	}

	public void addFailInfo(Long billId, ErrorCode erroCode) {
		setSuccess(false);
		List<ErrorCode> erroCodeList = CommonUtils.mapGetListValue(failReasons, billId);
		erroCodeList.add(erroCode);
	}

	/**
	 * On failure the message is the JSON of failReasons, keyed by bill id and holding the raw
	 * ErrorCode lists.
	 */
	public Map<String, Object> toMapInfo() {

		if (this.isSuccess()) {
			return ResultInfoHelper.buildSuccessResult();
		}
		return ResultInfoHelper.buildFailResult(getFailReasonJsonStr());
	}

	public Map<String, Object> toMapInfo(Map<Long, String> idToBillNos) {
		if (this.isSuccess()) {
			return ResultInfoHelper.buildSuccessResult();
		}
		Map<String, Object> billFailInfo = getFailReasonsWithNo(idToBillNos);
		return ResultInfoHelper.buildFailResult(SerializationUtils.toJsonString(billFailInfo));
	}

	@Override
	public String toString() {
		return "SettleOperResult [failReasons=" + failReasons + "]";
	}

	public String getFailReasonJsonStr() {
		return SerializationUtils.toJsonString(failReasons);
	}

	public Map<Long, List<ErrorCode>> getFailCodes() {
		return failReasons;
	}

	/**
	 * ErrorCodeUtils.parseErroCode collapses each bill's code list into one text, and a new map is
	 * built on every call.
	 */
	public Map<Long, String> getFailReasons() {
		Map<Long, String> failReasonMap = new HashMap<>(32);
		for (Entry<Long, List<ErrorCode>> mapEntry : failReasons.entrySet()) {
			failReasonMap.put(mapEntry.getKey(), ErrorCodeUtils.parseErroCode(mapEntry.getValue()));
		}
		return failReasonMap;
	}

	/**
	 * A bill id missing from idToBillNos falls back to the id's text. For example, id 7 with no
	 * bill number becomes the key "7".
	 */
	public Map<String, Object> getFailReasonsWithNo(Map<Long, String> idToBillNos) {
		Map<Long, String> failReasons = getFailReasons();
		Map<String, Object> billFailInfo = new HashMap<>(failReasons.size());
		for (Entry<Long, String> info : failReasons.entrySet()) {
			String billNo = idToBillNos.get(info.getKey());
			if (billNo == null) {
				billNo = String.valueOf(info.getKey());
			}
			billFailInfo.put(billNo, info.getValue());
		}
		return billFailInfo;
	}

}
