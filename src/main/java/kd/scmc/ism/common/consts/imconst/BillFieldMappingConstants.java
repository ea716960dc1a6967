/*
 * Property keys of the sbs_billfieldmapping form: header keys for the source bill and its enable,
 * app and system-initialised flags, and colsmap rows that pair a target-object column with a
 * source-bill column.
 */
package kd.scmc.ism.common.consts.imconst;

public class BillFieldMappingConstants {
	public static final String FORM_ID = "sbs_billfieldmapping";
	//表体字段
	public static final String TARGET_OBJ = "targetobj";
	//表头字段
	public static final String SOURCE_BILL = "sourcebill";
	/**
	 * Dotted keys read the name and number of the record that sourcebill references.
	 */
	public static final String SOURCE_BILL_NAME = "sourcebill.name";
	public static final String SOURCE_BILL_NUM = "sourcebill.number";
	
	public static final String  ISENABLE = "isenable";
	public static final String  BIZ_APP = "bizapp";
	public static final String  IS_SYS_INIT = "issysinit";
	public static final String  COLS_MAP = "colsmap";
	
	//字段设置
	//表体字段
	public static final String TARGET_OBJ_COL = "targetobjcol";
	public static final String TARGET_OBJ_COLNO = "targetobjcolno";
	//源单字段
	public static final String SOURCE_BILL_COL = "sourcebillcol";
	public static final String SOURCE_BILL_COLNO = "sourcebillcolno";
}
