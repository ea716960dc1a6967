/*
 * Field keys shared by query pages: bill type, balance and opposite organisation filters, date and
 * settle-date ranges, bill number bounds, the result entry and a query control. Subclasses inherit
 * these static keys, so each page class exposes both sets under its own name.
 */
package kd.scmc.ism.common.consts.billfield;

/**
 * 单据公共字段
 *
 */
public abstract class AbstractISMDynaPageConsts {

	public static final String BILLTYPEBIZ = "billtypebiz";
	public static final String BALANCEORG_Q = "balanceorg_q";
	public static final String OPPOSITEORG_Q = "oppositeorg_q";
	public static final String DATERANGE = "daterange";
	public static final String DATERANGE_START = "daterange_startdate";
	public static final String DATERANGE_END = "daterange_enddate";
	public static final String SETTLE_DATERANGE_START = "settledaterange_startdate";
	public static final String SETTLE_DATERANGE_END = "settledaterange_enddate";
	public static final String BILL_NO_FROM = "billnofrom";
	public static final String BILL_NO_TO = "billnoto";
	public static final String ENTRYENTITY = "entryentity";
	public static final String QUERYAP = "queryap";
}
