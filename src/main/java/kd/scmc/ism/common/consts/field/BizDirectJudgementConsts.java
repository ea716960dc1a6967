/*
 * Field keys of the business direction judgement form; the direct field stores "0" for forward and
 * "1" for reverse business.
 */
package kd.scmc.ism.common.consts.field;

/**
 * @category 业务流程走向判断界面的字段
 *
 */
public class BizDirectJudgementConsts {
	
	/**业务单据*/
	public static final String BILL = "bill";
	public static final String SYS_INIT = "sysinit";
	/**业务方向*/
	public static final String DIRECT = "direct";
	/**正向业务*/
	public static final String DIRECT_POS = "0";
	/**逆向业务*/
	public static final String DIRECT_NEG = "1";
	
	/**单据过滤条件字符串*/
	@Deprecated
	public static final String BILL_FILTER_STR = "billfilterstr";
	/**单据过滤条件字符串--给标签控件用*/
	public static final String BILL_FILTER_STR_TAG = "billfilterstr_tag";

	/**
	 * Private, so the class only holds constants.
	 */
	private BizDirectJudgementConsts() {
	}
}
