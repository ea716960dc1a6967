/*
 * Field and control keys for the exception bill page, added to the query keys it inherits from the
 * shared base.
 */
package kd.scmc.ism.common.consts.billfield;

/**
 * 内部协同-异常单字段
 *
 */
public class ExceptionbillConst extends AbstractISMDynaPageConsts {

	public static final String SRCBILLNO = "srcbillno";
	public static final String CREATETIME = "createtime";
	public static final String BILLTYPE = "billtype";
	public static final String SRCBILLNUM = "srcbillnum";
	public static final String SETTLEORG = "settleorg";
	public static final String SHOULDCOUNT = "shouldcount";
	public static final String ACTUALCOUNT = "actualcount";
	public static final String SETTLESTATUS = "settlestatus";
	public static final String RECORDLOGS = "recordlogs";

	/**
	 * billnum, billid and settlelogid identify a bill and its settle log.
	 */
	public static final String BILLNUM = "billnum";
	public static final String BILLID = "billid";
	public static final String SETTLELOGID = "settlelogid";
	
	/**
	 * Control keys for the close operation, showing detail and closing.
	 */
	public static final String COLSOP = "colsop";
	public static final String SHOWDETAIL = "showdetail";
	public static final String CLOSE = "close";

}
