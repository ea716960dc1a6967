package kd.scmc.ism.common.consts.entityname;

/**
 * ISM实体名常量类
 */
public class ISMEntityName
{
    /**
     * 组织间结算成本选项控制
     */
    public static final String INTERORG_SETTLE_CFG      = "ism_interorgsettlecfg";

    /**
     * 组织间结算判断
     */
    public static final String SETTLE_JUDGEMENT         = "ism_interorgsettlecfg";

    /**
     * 直运销售判断
     */
    public static final String BIZ_DIRECT_JUDGEMENT     = "ism_bizdirectjudge";

    /**
     * 取值规则配置
     */
    public static final String BILL_FIELD_RESET_RULE    = "ism_billfieldresetrule";

    /**
     * 测试BOTP生单
     */
    public static final String GENERATE_PLAN            = "ism_botpconfig";

    /**
     * BOTP下推策划
     */
    public static final String BOTP_CONFIG              = "ism_botpconfig";

    /**
     * 抵消结算流程处理器
     */
    public static final String SETTLE_BILL_PROCESSOR    = "ism_settlebillprocessor";

    /**
     * 抵消结算关系
     */
    public static final String SETTLE_RELATION          = "ism_settlerelations";

    /**
     * 映射配置
     */
    public static final String BILL_MAP_CFG             = "ism_billmapcfg";
    
    /**
     * 组织间结算规则
     */
    public static final String INTER_ORG_SETTLE_RULE    = "ism_interorgsettlerule";
    

    /**
	 * 结算作业日志
	 */
    public static final String SETTLE_LOG    = "ism_settlelog";
    
    /**
     * 定价规则方案
     */
    public static final String PRICE_RULE_PLAN    = "ism_priceruleplan";
    
    /**
     * 自动匹配结算参数
     */
    public static final String SETTLE_PARAM    = "ism_settleparam";
}
