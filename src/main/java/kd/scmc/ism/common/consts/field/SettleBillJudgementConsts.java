/*
 * Field keys of the settlement support form for supply chain bills: each row names a bill, its
 * settlement and owner organizations with their names, a filter condition, the settlement relation
 * it uses and a priority.
 */
package kd.scmc.ism.common.consts.field;

/**
 * @category 供应链系统单据结算支持界面
 *
 */
public class SettleBillJudgementConsts {

	/** 编码*/
    public static final String NUMBER = "number";
	
	/** 单据*/
    public static final String BILL = "bill";
    
    /** 结算组织名称*/
    public static final String BALANCE_ORG_NAME = "balanceorgname";
    /** 结算组织*/
    public static final String BALANCE_ORG = "balanceorg";
    /** 货主名称*/
    public static final String OWNER_ORG_NAME= "ownerorgname";
    /** 货主*/
    public static final String OWNER_ORG = "ownerorg";
    
    
    /**供货单据过滤条件类型字符串*/
	@Deprecated
    public static final String BILLFILTER_STR = "billfilterstr";
    /**供货单据过滤条件类型标签字符串*/
    public static final String BILLFILTER_STR_TAG = "billfilterstr_tag";
    
	/** 结算关系名称*/
    public static final String SETTLE_RELATION_NAME = "settlerelationname";
		
	/** 关联使用的模板*/
    public static final String SETTLE_RELATION= "settlerelation";
    
    /** 优先级*/
    public static final String PRIORITY = "priority";
    

	/**
	 * Private, so no instances can be created.
	 */
	private SettleBillJudgementConsts() {
	}
}
