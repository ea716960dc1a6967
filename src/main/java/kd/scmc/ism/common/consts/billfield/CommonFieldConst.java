/*
 * Common field keys for base data such as id, number, name, enable and seq, plus the stored
 * quotation values.
 */
package kd.scmc.ism.common.consts.billfield;

/**
 * 基础资料常见字段
 * 
 *
 */
public class CommonFieldConst {

	public static final String ID = "id";
	public static final String BILLNO = "billno";
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String ENABLE = "enable";
	public static final String SEQ = "seq";
	public static final String BILLTYPE = "billtype";
	public static final String PRIORITY = "priority";
	public static final String QUOTATION = "quotation";

	/**
	 * Quotation values are strings: "0" means direct and "1" means indirect.
	 */
	public static final String QUOTATION_DIRECT = "0";
	public static final String QUOTATION_INDIRECT = "1";
}
