/*
 * Filter field keys for a report that compares source bills with generated bills. Each src key has
 * a generated-side twin prefixed v. Together they cover bill object, main business organisation,
 * business type, business-time range, bill status and a bill range.
 */
package kd.scmc.ism.common.consts.report;

public class SrcAndVBillReportConsts {

	public static final String SRC_BILLOBJ_FILTER = "srcbillobjfilter";

	public static final String SRC_MAIN_BIZORG_FILTER = "srcmainbizorgfilter";

	public static final String SRC_BILL_BIZTYPE_FILTER = "srcbillbiztypefilter";

	/**
	 * The range key pairs with the from and to keys below as bounds of one business-time interval.
	 */
	public static final String SRC_BIZTIME_RANGE = "srcbiztimerange";

	public static final String SRC_BIZTIME_FROM = "srcbiztimefrom";

	public static final String SRC_BIZTIME_TO = "srcbiztimeto";

	public static final String SRC_BILL_BILLSTATUS_FILTER = "srcbillstatusfilter";

	public static final String SRC_BILL_FROM = "srcbillfrom";

	public static final String SRC_BILL_TO = "srcbillto";

	public static final String V_BILLOBJ_FILTER = "vbillobjsfilter";

	public static final String V_MAIN_BIZORG_FILTER = "vmainbizorgfilter";

	public static final String V_BILL_BIZTYPE_FILTER = "vbillbiztypefilter";

	public static final String V_BIZTIME_RANGE = "vbiztimerange";

	public static final String V_BIZTIME_FROM = "vbiztimefrom";

	public static final String V_BIZTIME_TO = "vbiztimeto";

	public static final String V_BILL_BILLSTATUS_FILTER = "vbillstatusfilter";

	public static final String V_BILL_FROM = "vbillfrom";

	public static final String V_BILL_TO = "vbillto";
}
