package kd.scmc.ism.common.consts.field;

/**
 * @category 结算关系界面共用的供需方字段
 */
public class BaseSupAndDemConsts {

	/**供货方-供货方信息组织*/
    public static final String SUPPLIER = "supplier";
    /**需求方-需求方信息组织*/
    public static final String DEMAND = "demand";
    
    /**供货方条件匹配*/
    public static final String DT_MC = "matchconditions";
    /**条件的维度*/
    public static final String CONDITION_DIM_TEXT = "conditondimtext";
    /**维度标识*/
    public static final String CONDITION_DIM_KEY = "conditiondimkey";
    /**字段的值*/
    public static final String CONDITION_VALUE = "conditionvalue";
    /**过滤条件字符串*/
    public static final String CONDITION_VALUE_STR = "conditionvaluestr";
    /**过滤条件字符串_标签*/
    public static final String CONDITION_VALUE_STR_TAG = "conditionvaluestr_tag";
    /**比较符*/
    public static final String COMPARISON = "comparison";
    /**左括号*/
    public static final String LEFT = "left";
    /**右括号*/
    public static final String RIGHT = "right";
    /**逻辑，也就是And和Or之类的*/
    public static final String LOGIC = "logic";
    
    /**供货方组匹配*/
    public static final String DT_GMC = "gmatchconditions";
    /**条件的维度*/
    public static final String G_CONDITION_DIM_TEXT = "gconditondimtext";
    /**维度标识*/
    public static final String G_CONDITION_DIM_KEY = "gconditiondimkey";
    /**字段的值*/
    public static final String G_CONDITION_VALUE = "gconditionvalue";
    /**过滤条件字符串*/
    public static final String G_CONDITION_VALUE_STR = "gconditionvaluestr";
    /**过滤条件字符串_标签*/
    public static final String G_CONDITION_VALUE_STR_TAG = "gconditionvaluestr_tag";
    /**组关系*/
    public static final String G_GROUP_RELATION = "grouprelation";
    /**比较符*/
    public static final String G_COMPARISON = "gcomparison";
    /**左括号*/
    public static final String G_LEFT = "gleft";
    /**右括号*/
    public static final String G_RIGHT = "gright";
    /**逻辑，也就是And和Or之类的*/
    public static final String G_LOGIC = "glogic";
	
}
