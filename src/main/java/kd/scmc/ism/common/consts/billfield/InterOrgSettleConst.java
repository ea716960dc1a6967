/*
 * Field and control keys for the page that generates related inter-org orders, added to the
 * inherited query keys. They cover query actions, filter fields, and result columns that describe
 * each source bill, its AR or AP flag, its settle result and log, and the settle bills linked to
 * it.
 */
package kd.scmc.ism.common.consts.billfield;

/**
 * 内部协同-关联订单生成(拉平)字段
 *
 */
public class InterOrgSettleConst extends AbstractISMDynaPageConsts {

	/**
	 * Query actions for AR/AP bills and for settle bills.
	 */
	public static final String QUERY_AR_AP = "queryarap";
	public static final String QUERY_SETTLE_BILL = "querysettlebill";

	public static final String NUMBER = "number";
	public static final String BILLDATA = "billdate";
	public static final String BILLDATA_START = "billdata_startdate";
	public static final String BILLDATA_END = "billdata_enddate";
	public static final String BILLTYPE = "billtype";
	public static final String OPPOSITEORG = "oppositeorg";
	public static final String BALANCEORG = "balanceorg";
	public static final String SOURCE_TYPE = "sourcetype";
	public static final String SOURCE_NUM = "sourcenum";

	public static final String BILLNO = "billno";
	public static final String BILLNUM = "billnum";
	public static final String BILLID = "billid";
	public static final String BIZTYPE = "biztype";
	public static final String BILLTIME = "billtime";
	public static final String BIZTIME = "biztime";

	public static final String ISCREATEBILL = "iscreatebill";

	public static final String ISAR_AP = "isarorap";
	public static final String SETTLERESULT = "settleresult";
	public static final String SETTLELOGID = "settlelogid";
	public static final String SOURCE_ID = "sourceid";

	/**
	 * The two settle bill kinds, then the id and type keys of the settle bill a row links to.
	 */
	public static final String INNERSETTLEBILL = "innersettlebill";
	public static final String ARORAPSETTLEBILL = "arorapsettlebill";
	public static final String SETTLEBILL_ID = "settlebillid";
	public static final String SETTLEBILL_TYPE = "settlebilltype";
}
