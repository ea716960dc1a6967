/*
 * Field and control keys for the process center page, added to the inherited query keys. They
 * cover filter fields, result columns for each bill with its settle time, status, result and log,
 * the settle bill links, and the button and operation codes for settling and unsettling.
 */
package kd.scmc.ism.common.consts.billfield;

/**
 * 内部协同-流程中心(拉平)字段
 *
 */
public class ProcessCenterConst extends AbstractISMDynaPageConsts {

	public static final String BILLDATE = "billdate";
	public static final String BILLDATE_END = "billdata_enddate";
	public static final String BILLDATE_START = "billdata_startdate";
	public static final String BILLTYPE = "billtype";
	public static final String OPPOSITEORG = "oppositeorg";
	public static final String BALANCEORG = "balanceorg";
	public static final String SETTLE_RELATION = "settlerelation";

	public static final String BILLNO = "billno";
	public static final String BILLNUM = "billnum";
	public static final String BILLID = "billid";
	public static final String BIZTYPE = "biztype";
	public static final String BILLTIME = "billtime";
	public static final String BIZTIME = "biztime";
	public static final String SETTLE_TIME = "settletime";

	public static final String ISCREATEBILL = "iscreatebill";

	public static final String ISAR_AP = "isarorap";
	public static final String SETTLERESULT = "settleresult";
	public static final String SETTLELOGID = "settlelogid";
	public static final String SETTLE_STATUS = "settlestatus";

	public static final String INNERSETTLEBILL = "innersettlebill";
	public static final String ARORAPSETTLEBILL = "arorapsettlebill";

	/**
	 * The button keys hold the same strings as OP_SETTLE and OP_UN_SETTLE, so a button key equals
	 * its operation code.
	 */
	public static final String BTN_SETTLE ="settle";
	public static final String BTN_UN_SETTLE ="unsettle";
	/**
	 * Settle and unsettle each come as plain, pro, pro-async and async codes; each one is a
	 * separate string matched exactly.
	 */
	public static final String OP_SETTLE = "settle";
	public static final String OP_SETTLE_PRO = "settlepro";
	public static final String OP_SETTLE_PRO_ASYNC = "settleproasync";
	public static final String OP_UN_SETTLE = "unsettle";
	public static final String OP_UN_SETTLE_PRO = "unsettlepro";
	public static final String OP_UN_SETTLE_PRO_ASYNC = "unsettleproasync";

	public static final String OP_SETTLE_ASYNC = "settleasync";
	public static final String OP_UN_SETTLE_ASYNC = "unsettleasync";
	/**
	 * Maintenance operations for releasing a lock and clearing a cache.
	 */
	public static final String OP_REALSELOCK = "releaselock";
	public static final String OP_CACHE_CLEAR = "cacheclear";
}
