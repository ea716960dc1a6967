/*
 * Keys for a popup that relates source bills to the bills generated from them. PARAM_ names pass
 * id, type and number in, CPARAM_ flags select log-check and view-only modes, and E_ names are row
 * fields. The id and number keys of PARAM_ and E_ use identical strings.
 */
package kd.scmc.ism.common.consts.popup;

public class VBillInfoConsts {

	public static final String PARAM_SRC_BILLID = "srcbillid";

	public static final String PARAM_SRC_BILLTYPE = "srcbilltype";

	public static final String PARAM_SRC_BILLNO = "srcbillno";

	public static final String PARAM_V_BILLID = "vbillid";

	public static final String PARAM_V_BILLTYPE = "vbilltype";

	public static final String PARAM_V_BILLNO = "vbillno";

	public static final String CPARAM_IS_CHECKLOG = "ischecklog";

	public static final String CPARAM_IS_VIEW_MODE = "isviewmode";

	/** 源单ID */
	public static final String E_SRC_BILL_ID = "srcbillid";

	/** 源单Number */
	public static final String E_SRC_BILL_NO = "srcbillno";

	/** 源单业务类型 */
	public static final String E_SRC_BILL_OBJ = "srcbillobj";

	/**
	 * Status of the source bill, shown beside its id, number and type.
	 */
	public static final String E_SRC_BILL_STATUS = "srcbillstatus";

	/** 生成单据ID */
	public static final String E_V_BILL_ID = "vbillid";

	/** 生成单据Number */
	public static final String E_V_BILL_NO = "vbillno";

	/** 生成单据业务类型（定义的业务类型） */
	public static final String E_V_BILL_OBJ = "vbillobj";

	public static final String E_V_BILL_STATUS = "vbillstatus";

	/** 对照关系记录 */
	public static final String E_RECORD = "record";


}
