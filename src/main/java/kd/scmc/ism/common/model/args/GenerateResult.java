package kd.scmc.ism.common.model.args;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

public class GenerateResult {

	/**
	 * 常用作构建生单失败的情况，因为失败没有目标单，这里没有转换模型
	 * 
	 * @param failReason
	 * @return
	 */
	public static GenerateResult createFailResult(String failReason) {
		// Reasons of 1500 characters or more are cut to 1497 characters plus "...", so the stored
		// text is at most 1500 long.
		if (failReason != null && failReason.length() >= 1500) {
			failReason = failReason.substring(0, 1497) + "...";
		}
		return new GenerateResult(false, null, failReason);
	}

	/**
	 * 构建生单成功的情况，单据模型将作为参数传递并带回，需传入{@link SettleBillMapCfg}为其构建单据模型
	 * 
	 * @param bill
	 * @param mapcfg
	 * @return
	 */
	public static GenerateResult createSuccessResult(DynamicObject bill, SettleBillMapCfg mapcfg) {
		return new GenerateResult(true, SettleBillModel.build(bill, mapcfg), null);
	}

	private String billType = null;
	/**
	 * 生成的目标单
	 */
	private SettleBillModel bill = null;

	/**
	 * true:生单成功，false:生单失败
	 */
	private boolean result = false;
	/**
	 * 生单失败时的原因描述
	 */
	private String failReason = "";

	/**
	 * botp业务流水号
	 */
	private String botpid = null;

	/**
	 * 业务流水记录
	 */
	private DynamicObject bizFlow = null;

	public GenerateResult(String failReason) {
		this(false, null, failReason);
	}

	public GenerateResult(SettleBillModel bill) {
		this(true, bill, null);
	}

	private GenerateResult(boolean result, SettleBillModel bill, String failReason) {
		this.bill = bill;
		this.result = result;
		this.failReason = failReason;
	}

	/**
	 * A result marked successful still counts as failed when no bill model was built.
	 */
	public boolean isSuccess() {
		return result && bill != null;
	}

	/**
	 * @return the failReason
	 */
	public String getFailReason() {
		return failReason;
	}

	/**
	 * @return the result
	 */
	public boolean isResult() {
		return result;
	}

	/**
	 * @return the botpid
	 */
	public String getBotpid() {
		return botpid;
	}

	/**
	 * @param botpid
	 *            the botpid to set
	 */
	public void setBotpid(String botpid) {
		this.botpid = botpid;
	}

	/**
	 * @return the billType
	 */
	public String getBillType() {
		return billType;
	}

	/**
	 * @param billType
	 *            the billType to set
	 */
	public void setBillType(String billType) {
		this.billType = billType;
	}

	/**
	 * @return the bill
	 */
	public SettleBillModel getBill() {
		return bill;
	}

	/**
	 * @param failReason
	 *            the failReason to set
	 */
	public void setFailReason(String failReason) {
		result = false;
		this.failReason = failReason;
	}

	@Override
	public String toString() {
		return "GenerateResult [bill=" + bill + ", result=" + result + ", failReason=" + failReason + "]";
	}

	/**
	 * 设置业务流水记录
	 * 
	 * @param bizFlowKey
	 */
	public void setBizFlow(DynamicObject bizFlowKey) {
		this.bizFlow = bizFlowKey;
	}

	/**
	 * 返回业务流水记录
	 * 
	 * @return
	 */
	public DynamicObject getBizFlow() {
		return bizFlow;
	}

}
