/*
 * Field keys of the price fetch plan form: per target bill, entry rows map a price rule field or a
 * constant to a target field, and definetype marks each row as rule matching "0" or following the
 * source bill price "1".
 */
package kd.scmc.ism.common.consts.field;

/**
 * @category  单据匹配-价格获取方案
 *
 */
public class PriceRulePlanConsts {
	
	/**目标单*/
	public static final String TARGET_BILL = "targetbill";
	
	/**备注*/
	public static final String REMARK = "remark";
	
	/**分录*/
	public static final String DT = "entryentity";
	
	/** 价格获取字段名称*/
	public static final String PRICE_RULE_FILED_NAME = "pricerulefieldname";
	/** 价格获取字段标识*/
	public static final String PRICE_RULE_FILED_KEY= "pricerulefieldkey";
	
	/**目标字段名称*/
	public static final String TARGET_FILED_NAME = "targetfieldname";
	/**目标字段标识*/
	public static final String TARGET_FILED_KEY = "targetfieldkey";
	
	/** 常量/字段名称 */
	public static final String CONSTANTS = "constants";
	
	/** 常量说明/字段标识 */
	public static final String CONSTANTS_DES = "constantsdesc";
	
	/**字段定义类型 ，按规则匹配,随源单价格*/
	public static final String DEFINE_TYPE = "definetype";
	
	/**字段定义类型-按规则匹配*/
	public static final String DEFINE_TYPE_MATCH = "0";
	
	/**字段定义类型- 随源单价格*/
	public static final String DEFINE_TYPE_SET = "1";
	
	
	/**
	 * Private constructor blocks instances of this constant holder.
	 */
	private PriceRulePlanConsts() {
	}
	
}
