/*
 * Keys for a debugging and settings form for inter-org settlement. It has buttons and operation
 * codes that validate, check, generate or delete settle results. Its result entries show bill
 * lists, business direction judgements, settle judgements, match relations, supply-demand matches
 * and settle paths. Each entry key is followed by its column keys, and most of those share its
 * prefix.
 */
package kd.scmc.ism.common.consts.config;

/**
 * 调试日志及参数配置单 单据标识
 *
 */
public class IsmFuncValidateFormConsts {

	public static final String BILL_TYPE = "billtype";
	/**
	 * Button keys; the operation codes below are separate strings.
	 */
	public static final String BUTTON_VALIDATE_SETTLE = "validatesettle";
	public static final String BUTTON_CHECK_SETTLE = "checksettle";
	public static final String BUTTON_GENEREATE_SETTLE = "generatesettle";
	public static final String BUTTON_DELETE_SETTLE = "deletesettle";
	public static final String BUTTON_GENERATE_BILL = "generatebill";
	public static final String BUTTON_SOURCE = "btnsource";
	public static final String BUTTON_PRICE = "btnprice";

	/**
	 * Operation codes run by the form, kept apart from the button keys above.
	 */
	public static final String OP_CHECK_BILL = "checkbill";
	public static final String OP_CHECK_SETTLELOG = "checksettlelog";
	public static final String OP_RELEASE_BIZLOCK = "releasebizlock";
	public static final String OP_SOURCE_VALIDATE = "sourcevalidate";
	public static final String OP_PRICE_VALIDATE = "sourcevalidate";

	public static final String ENTRY_BILL_LIST = "billlist";

	/**
	 * Business direction entry; the bizdirect keys after it are its columns.
	 */
	public static final String ENTRY_BIZ_DIRECT_LIST = "bizdirectjudgelist";
	public static final String BIZ_JUDGE_ENTRY_ID = "bizjudgeentryid";
	public static final String BIZ_DIRECT_SEQ = "bizdirectseq";
	public static final String BIZ_DIRECT_MATERIAL = "bizdirectmaterial";
	public static final String BIZ_DIRECT_BILL_NO = "bizdirectbillno";
	public static final String BIZ_DIRECT = "bizdirect";

	/**
	 * Settle judgement entry, with the bill number, the settle config found and whether match
	 * judging is enabled.
	 */
	public static final String ENTRY_JUDGE_SETTLE = "judgesettleentry";
	public static final String JUDGE_BILL_NO = "judgebillno";
	public static final String INTERORG_SETTLE_CONFIG = "interorgsettleconfig";
	public static final String IS_ENABLE_MATCH = "isenablematchjudge";


	/**
	 * Match type field; its two values are defined just below.
	 */
	public static final String MATCH_TYPE = "matchtype";
	/**
	 * 路径匹配
	 */
	public static final String MATCH_TYPE_PATH = "pathmatch";
	/**
	 * 供需匹配
	 */
	public static final String MATCH_TYPE_SUP_AND_DEM = "supplierdemandmatch";

	/**
	 * Match relation entry; the bill number, entry id, seq and material keys identify each matched
	 * row.
	 */
	public static final String DT_MR = "matchrelations";
	public static final String MATCH_RELAITON_BILLNO = "matchrelationbillno";
	/**
	 * 单据及路径匹配结果ID
	 */
	public static final String MATCH_RELAITON_ENTRY_ID = "matchrelationentryid";
	public static final String MATCH_RELAITON_SEQ = "matchrelationseq";
	public static final String MATCH_RELAITON_MATERIAL = "matchrelationmaterial";
	/**
	 * 已匹配
	 */
	public static final String MATCHED_RELAITON = "matchedrelation";

	/**
	 * 供需匹配结果
	 */
	public static final String DT_SP = "spentryentity";
	/**
	 * Columns of the supply-demand entry: bill number, relation, supplying and demanding org, and
	 * entry count; DT_SP_SUB holds its detail rows.
	 */
	public static final String SP_BILLNO = "spbillno";
	public static final String SP_RELATION = "sprelation";
	public static final String SP_SPORG = "spsuporg";
	public static final String SP_DEMANDORG = "spdemandorg";
	public static final String SP_ENTRYSIZE = "spentrysize";

	/**
	 * 供需明细明细
	 */
	public static final String DT_SP_SUB = "spsubentryentity";
	public static final String SP_ENTRY_ID = "spentryid";
	public static final String SP_ENTRY_SEQ = "spentryseq";
	public static final String SP_ENTRY_MATERIAL = "spentrymaterial";

	/**
	 * 按目标单据单据映射
	 */
	public static final String GENERATE_RELATION = "generaterelation";
	/**
	 * 按路径单据映射
	 */
	public static final String GENERATE_PATH = "generatepath";
	/**
	 * 生单计划
	 */
	public static final String GENERATE_PLAN = "generateplan";


	/**
	 * Settle path entry, with bill number, relation, supplier and demand at head and entry level,
	 * relation seq and settle parameters.
	 */
	public static final String DT_STP = "stpentry";
	public static final String STP_BILLNO = "stpbillno";
	public static final String STP_RELATION = "stprelation";
	public static final String STP_SUPPLIER = "stpsupplier";
	public static final String STP_DEMAND = "stpdemand";
	public static final String STP_E_SUPPLIER = "stpesupplier";
	public static final String STP_E_DEMAND = "sptedemand";
	public static final String STP_RELATION_SEQ = "stprelationseq";
	public static final String STP_SETTLE_PARAM = "settleparam";

	/**
	 * Settle status values are strings: "1" for not yet settled, "2" for success and "3" for
	 * failure.
	 */
	public static final String SETTLE_STATUS = "settlestatus";
	public static final String SETTLE_STATUS_UNDO = "1";
	public static final String SETTLE_STATUS_SUCCESS = "2";
	public static final String SETTLE_STATUS_FAIL = "3";

	/**
	 * 限制查询1000行
	 */
	public static final int LIMIT_SELECT_ROWS = 1000;
}
