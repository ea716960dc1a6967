/*
 * Holds field keys for the bill generation plan form: header status and audit fields, the plan
 * type whose stored codes A to D select common, supplier, demand or outsourcing plans, and the
 * botpconfig entry whose rows link source and target bill types, a conversion mapping, a field
 * reset rule, a business flow and a condition. It also names the domestic purchase and outsourced
 * processing inbound bills and the inbound entry fields used to link them: entry id, base unit,
 * base quantity and source entry id.
 */
package kd.scmc.ism.common.consts.field;

/**
 * @category 单据生成方案界面
 *
 */
public class GeneratePlanConsts {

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
    
    /** 是否系统默认方案*/
    public static final String IS_DEFAULT = "isdefault";
    /** 是否系统初始化*/
    public static final String IS_SYS_INIT = "issysinit";
    
    /** 方案类型*/
    public static final String PLANTYPE = "plantype";
    /** plantype-方案类型-A*/
    public static final String PLANTYPE_COMMON = "A";
    /** plantype-方案类型-B*/
    public static final String PLANTYPE_SUPPLIER = "B";
    /** plantype-方案类型-C*/
    public static final String PLANTYPE_DEMAND = "C";
    /** plantype-方案类型-D*/
    public static final String PLANTYPE_TOOUTER = "D";
    
    /** 生成映射 */
    public static final String DT = "botpconfig";
    
    /** 目标单据  */
    public static final String TARGET_BILL_TYPE = "targetbilltype";
    
    /** 源单单据类型  */
    public static final String SOURCE_BILL_TYPE = "sourcebilltype";
    
    /** 源单类型链*/
    public static final String BILL_GENERATOR = "billgenerator";
    
    /**转单映射*/
    public static final String BOTP_ID = "botpid";
    
    /** 单据字段规则  */
    public static final String BILL_FIELD_RESET_RULE = "billfieldresetrule";
    
    /** 业务流程*/
    public static final String BIZ_FLOW = "bizflow";
    
    /** 生成功能 */
    public static final String FUNCTION = "function";
    
    /** 主条件 */
    public static final String CONDITION = "condition";
    /**
     * Condition held as a string; the key text is "condtionstr", spelled unlike CONDITION, so
     * search for it by this exact text.
     */
    public static final String CONDITION_STR = "condtionstr";
    public static final String CONDITION_STR_TAG = "condtionstr_tag";
    
    
    
    /**国内采购入库单*/
    public static final String IM_PUR_IN_BILl = "im_purinbill";
    
    /**委外加工入库单*/
    public static final String IM_OS_PUR_IN_BILl = "im_ospurinbill";
    
    //入库单关联字段
    /**分录ID*/
    public static final String BILL_ENTRY = "billentry";
    
    /**基本单位*/
    public static final String BASE_UNIT = "baseunit";
    
    /**基本数量*/
    public static final String BASE_QTY = "baseqty";

    /**源分录ID*/
    public static final String SRC_BILL_ENTRY_ID = "srcbillentryid";
    
	
	/**
	 * Private constructor; the class only holds constants.
	 */
	private GeneratePlanConsts() {
	}


}
