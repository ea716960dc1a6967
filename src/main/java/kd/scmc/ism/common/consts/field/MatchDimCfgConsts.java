/*
 * Field keys of the bill matching rule form: a source and a target bill, then entry rows pairing a
 * source field with a target field, each row typed by definetype as direct match "0" or group
 * match "1" with a group relation.
 */
package kd.scmc.ism.common.consts.field;

/**
 * @category 单据匹配规则界面用的字段参数
 *
 */
public class MatchDimCfgConsts {

	/**源单*/
	public static final String SOURCE_BILL = "srcbillobj";
	
	/**目标单*/
	public static final String TARGET_BILL = "targetbill";
	
	/**备注*/
	public static final String REMARK = "remark";
	
	/**分录*/
	public static final String ENTRY_DT = "entryentity";
	
	/**源单字段名称*/
	public static final String SOURCE_FILED_NAME = "sourcefieldname";
	/**源单字段标识*/
	public static final String SOURCE_FILED_KEY= "sourcefieldkey";
	
	/**目标字段名称*/
	public static final String TARGET_FILED_NAME = "targetfieldname";
	/**目标字段标识*/
	public static final String TARGET_FILED_KEY = "targetfieldkey";
	
	/**组关系*/
	public static final String GROUP_RELATION = "grouprelation";
	
	/**字段定义类型 ，直接匹配组间匹配*/
	public static final String DEFINE_TYPE = "definetype";
	
	/**字段定义类型-直接匹配*/
	public static final String DEFINE_TYPE_DIRECT= "0";
	
	/**字段定义类型-组间匹配*/
	public static final String DEFINE_TYPE_GROUP = "1";
	

	/**
	 * Private constructor blocks instances.
	 */
	private MatchDimCfgConsts() {
	}
}
