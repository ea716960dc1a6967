/*
 * Gathers the keys and codes of the settlement log entity "ism_settlelog": header field keys,
 * entry field keys under "entryentity", one-letter create status codes, bill status codes and
 * relation type values. Two status groups are kept as arrays. ALREADY_GENERATE_STATUS covers logs
 * that produced settlement bills, and the private NO_SUCCESS_STATUS is exposed through
 * getNoSuccessStatus; "B" (part success) sits in both. getSettleLogInfo and buildEntryFields turn
 * entry field keys into qualified paths and "path as alias" lists, so entry fields can be selected
 * alongside header fields.
 */
package kd.scmc.ism.common.consts.config;

public class SettleLogConsts {

	/**
	 * Same value as IsmSettlelog.P_name.
	 */
	public static final String DT = "ism_settlelog";

	public static final String ID = "id";

	public static final String SOURCEBILL_ID = "sourceid";

	public static final String SOURCEBILL_NUM = "sourcenum";

	public static final String SOURCEBILL_TYPE = "sourcetype";

	public static final String SHOULDCOUNT = "shouldcount";

	public static final String ACTUALCOUNT = "actualcount";

	public static final String CREATE_STATUS = "createstatus";

	public static final String CREATE_DATE = "createdate";
	/**
	 * 结算成功
	 */
	public static final String STATUS_ALL_SUCCESS = "A";
	/**
	 * 全部保存
	 */
	public static final String STATUS_ALL_SAVE_SUCCESS = "E";
	/**
	 * 结算部分成功
	 */
	public static final String STATUS_PART_SUCCESS = "B";
	/**
	 * 结算失败
	 */
	public static final String STATUS_ALL_FAIL = "C";
	/**
	 * 已经删除
	 */
	public static final String STATUS_ALL_DELETE = "D";
	/**
	 * 生成中
	 */
	public static final String STATUS_GENERATING = "W";
	/**
	 * 单据不匹配结算规则
	 */
	public static final String STATUS_UNMATCH_RELATION = "U";

	/**
	 * 当前单据的无任何单据生成日志, 则标志为未生成
	 */
	public static final String STATUS_NONE_GENERATE_BILL = "N";

	/**
	 * 已经生成结算单的类型
	 */
	public static final String[] ALREADY_GENERATE_STATUS = { STATUS_ALL_SUCCESS, STATUS_ALL_SAVE_SUCCESS,
			STATUS_PART_SUCCESS };
	/**
	 * 尚未成功的状态
	 */
	
    private static final  String[] NO_SUCCESS_STATUS = {STATUS_PART_SUCCESS,STATUS_ALL_FAIL,
		STATUS_ALL_DELETE,STATUS_GENERATING,STATUS_UNMATCH_RELATION,STATUS_NONE_GENERATE_BILL};

	
	 /**
	  * Gives the six codes B, C, D, W, U and N. A and E, the full success states, are left out,
	  * while B also counts as already generated.
	  */
	 public  static String[] getNoSuccessStatus() {
		 return NO_SUCCESS_STATUS;
	}


	/**
	 * Prefix that getSettleLogInfo puts before every entry field key.
	 */
	public static final String ENTRYE = "entryentity";
	
	public static final String BIZ_TRACE_NO = "biztraceno";
	public static final String SUPSETTLE_ORG = "supsettleorg";
	public static final String OPPOSITE_ORG = "oppositeorg";
	public static final String SETTLEBILL_ID = "settlebillid";
	public static final String SETTLEBILL_NO = "settlebillno";
	public static final String SETTLEBILL_TYPE = "settlebilltype";
	public static final String SETTLEBILL_TYPE_NAME = "settlebilltypename";
	
	public static final String SETTLEBILL_DATA = "settlebilldata";
	public static final String SETTLE_DATE = "settledate";
	public static final String ISCREAT = "iscreat";
	public static final String ISWRITE_OFF = "iswriteoff";
	public static final String BILLFAILCAUSE  = "billfailcause";
	public static final String SETTLE_RELATION = "settlerelation";

	public static final String BOTP_ID = "botpid";

	public static final String  SETTLE_PATH = "settlepath";

	public static final String SETTLE_PATH_TEXT = "settlepathtext";

	public static final String FAIL_REASON = "failcause";

	public static final String BILL_STATUS = "billstatus";

	public static final String E_SUPSETTLE_ORG = "esupsettleorg";
	public static final String E_DEMAND_ORG = "edemandorg";

	public static final String GROUP_KEY = "groupkey";

	public static final String BILL_STATUS_UN_GENERATE = "0";
	public static final String BILL_STATUS_UN_SAVE = "1";
	public static final String BILL_STATUS_SAVE = "2";
	public static final String BILL_STATUS_SUBMIT = "3";
	public static final String BILL_STATUS_AUDIT = "4";
	public static final String BILL_STATUS_DELETE = "5";

	/**
	 *  分组字段号
	 */
	public static final String GROUP_NUMBER = "groupnumber";

	/**
	 * 关系类型
	 */
	public static final String RELATION_TYPE = "relationtype";
	/**
	 * 关系类型：供应商
	 */
	public static final String RELATION_TYPE_SUPPLIER = "supplier";
	/**
	 * 关系类型：需求组织
	 */
	public static final String RELATION_TYPE_DEMAND = "demand";
	/**
	 * 关系类型：多到外部组织
	 */
	public static final String RELATION_TYPE_TOOUTER = "toouter";
	/**
	 * 关系类型：其它
	 */
	public static final String RELATION_TYPE_OTHER = "other";

	/**
	 * 结算进度缓存ID
	 */
	public static final String SETTLE_PROGRESS_CACHE_ID = "settle_progress_appcache_id";


	/**
	 * Qualifies an entry field key with the entry list key, e.g. "settledate" becomes
	 * "entryentity.settledate". A null key makes String.concat throw NullPointerException.
	 */
	public static String getSettleLogInfo(String entry){
		return SettleLogConsts.ENTRYE.concat(".").concat(entry);
	}

	/**
	 * 把传入的参数转换成entryentity.id as id的格式
	 */
	public static final String buildEntryFields(String... entryFields){
		// Builds a comma-separated select list, e.g. ("settlebillid", "settlebillno") gives
		// "entryentity.settlebillid as settlebillid,entryentity.settlebillno as settlebillno".
		// With no arguments the result is an empty string.
		StringBuilder entryFieldStr = new StringBuilder();
		for(String entryField : entryFields){
			// The comma goes in only once something has been written, so the list has no leading
			// or trailing separator.
			if(entryFieldStr.length() != 0) {
                entryFieldStr.append(',');
            }
			entryFieldStr.append(getSettleLogInfo(entryField));
			entryFieldStr.append(" as ");
			entryFieldStr.append(entryField);
		}
		return entryFieldStr.toString();
	}
	
	
	
	

}
