package kd.scmc.ism.common.consts.field;

/**
 * 结算关系界面共用的字段
 *  */
public class SettleRelationConsts extends BaseSupAndDemConsts{

	/** 状态 */
	public static final String STATUS = "status";
    /** 创建人 */
    public static final String CREATOR = "creator";
    /** 修改人 */
    public static final String MODIFIER = "modifier";
    /** 是否启用 */
    public static final String ENABLE = "enable";
    /** 创建时间 */
    public static final String CREATE_TIME = "createtime";
    /** 修改时间 */
    public static final String MODIFY_TIME = "modifytime";
    /** 工作流模型 */
    public static final String MASTER_ID = "masterid";
    /** （在途）货主(org) */
    public static final String TRANSIT_ONWER = "transitonwer";
    /** 在途损溢成本承担方 (ism_bearcost)*/
    public static final String COST_BEAR = "costbear";
    /** 出货-损耗成本承担方  (ism_bearcost)*/
    public static final String DAMAGE_COST_BEAR = "damagecostbear";
    /** 在手货主(org) */
    public static final String OWNER = "owner";
    /** 在手-结算组织      *      */
    public static final String SETTLE_ORG = "settleorg";
    /**描述*/
    public static final String DESCRIPTION = "description";
    /**商品分组*/
    public static final String MATERIAL_GROUP = "materialgroup";
    /**委外生成计划 */
    public static final String TO_OUT_GENERATE_PLAN = "tooutgenerateplan";
    /** 业务方向    */
    public static final String BIZ_DIRECT = "bizdirect";
    /** 业务方向 紅R*/
    public static final String BIZ_DIRECT_RED= "R";
    /** 业务方向 藍B*/
    public static final String BIZ_DIRECT_BULE = "B";
    /** 业务方向N-无*/
    public static final String BIZ_DIRECT_NONE = "N";
    /** 生效匹配日期  开始日期*/
    public static final String START_EFFECTIVE_DATE = "starteffectivedate";
    /** 生效匹配日期  结束日期*/
    public static final String END_EFFECTIVE_DATE = "endeffectivedate";
    /** 优先级   */
    public static final String PRIORITY = "priority";
    /***藍規則启用标志 */
    public static final String BULE_RELATION = "bulerelation";
    /** 关系模版分录 */
    public static final String DT = "settlerelationdetail";
    /** 供货方－供应商  组织*/
    public static final String SUPPLIER = "supplier";
    /** 供货方－销售组织   */
    public static final String SALEORG = "saleorg";
    /** 供方-仓库所属组织 */
    public static final String SUPPLIER_WAREHOUSE_ORG = "supplierwarehouseorg";
    /** 供方-出方仓库   */
    public static final String SUPPLIER_WAREHOUSE = "supplierwarehouse";
    /** 供方-出库调出仓位*/
    public static final String SUPPLIER_LOCATION = "supplierlocation";
    /** 需求方－需求方  组织*/
    public static final String DEMAND = "demand";
    /** 需求方－采购组织   */
    public static final String PURORG = "purorg";
    /** 需求方-仓库所属组织 */
    public static final String DEMAND_WAREHOUSE_ORG = "demandwarehouseorg";
    /** 需求方-入方仓库 */
    public static final String DEMAND_WAREHOUSE = "demandwarehouse";
    /** 需求方-入库调入仓位*/
    public static final String DEMAND_LOCATION = "demandlocation";
    /** 关系定制－关联结算方式 */
    public static final String INTER_ORG_SETTLE_RULE = "interorgsettlerule";
    /** 关系定制－是否同一法人         */
    public static final String IS_SAME_CORPORATE = "issamecorporate";
    /**  供货方－生成计划 */
    public static final String SUPPLIER_GENERATE_PLAN = "suppliergenerateplan";
    /** 需求方－生成计划 */
    public static final String DEMAND_GENERATE_PLAN = "demandgenerateplan";
    /** 结算关系－前置模板   */
    public static final String PRE_SETTLE_RELATIONS = "prerelation";
    
    /** 是否翻译动态路径  */
    public static final String IS_DYNA_PATH = "isdynapath";
    
    /** 生成顺序  */
    public static final String GEN_SEQUENCE = "gensequence";
    
    /** 生成顺序-委外先生成  */
    public static final String GEN_SEQUENCE_OUTFRIST = "A";
    
    /** 生成顺序-委外后生成  */
    public static final String GEN_SEQUENCE_OUTLAST = "B";
    
    /** 结算方式》生成计划》转单映射  */
    public static final String BOTP_ID = "botpid";
    
    /** 智能定价规则*/
    public static final String PRICE_MATCH_TYPE = "pricematchtype";
    
    /** 智能定价规则，源单价格*/
    public static final String PRICE_MATCH_TYPE_SRC = "0";
    
    /** 智能定价规则，供货方价格*/
    public static final String PRICE_MATCH_TYPE_SUPPLIER = "1";
    
    /** 智能定价规则，需求方价格*/
    public static final String PRICE_MATCH_TYPE_DEMAND = "2";
    
    
    /** 关系匹配类型 */
    
    /** 供货方*/
    public static final String RELATION_TYPE_SUPPLIER = "supplier";
    
    
    /** 需求方*/
    public static final String RELATION_TYPE_DEMAND= "demand";
    
    
    /** 委外供应商*/
    public static final String RELATION_TYPE_TOOUTER = "toouter";
    
}
