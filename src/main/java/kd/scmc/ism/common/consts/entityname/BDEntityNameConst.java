/*
 * Collects the entity name strings for base data such as bill types, business types, materials and
 * their purchase, inventory, sales and production views, warehouses, lots, serial numbers,
 * customers, suppliers, tax rates and currencies, plus a few platform entities. Several names
 * resolve to the same string: ENTITY_BILL_TYPE and ENTITY_BILLTYPE, ENTITY_BIZ_TYPE and
 * ENTITY_BIZTYPE, ENTITY_MATERIAL_BD and ENTITY_MATERIAL, ENTITY_MATERIAL_PUR and
 * ENTITY_MATERIALPURINFO, ENTITY_MATERIAL_INV and ENTITY_MATERIALINVINFO, ENTITY_MATERIAL_SAL and
 * ENTITY_MATERIALSALESINFO. Any of these names can be used for the same entity, and changing one
 * value without its twin makes them diverge. Being compile-time constants, the values are copied
 * into the classes that read them.
 */
package kd.scmc.ism.common.consts.entityname;

/**
 * 基础资料实体名称常量类
 * 
 */
public class BDEntityNameConst
{

    /* 单据类型（基础单据） */
    public static final String ENTITY_BILL_TYPE = "bos_billtype";

    /* 业务类型 */
    public static final String ENTITY_BIZ_TYPE = "bd_biztype";

    /* 物料基础实体 */
    public static final String ENTITY_MATERIAL_BD  = "bd_material";
    /* 物料采购信息实体 */
    public static final String ENTITY_MATERIAL_PUR = "bd_materialpurchaseinfo";
    /* 物料库存信息实体 */
    public static final String ENTITY_MATERIAL_INV = "bd_materialinventoryinfo";
    /* 物料销售信息实体 */
    public static final String ENTITY_MATERIAL_SAL = "bd_materialsalinfo";
    /* 物料生产信息实体 */
    public static final String ENTITY_MATERIAL_MFT = "bd_materialmftinfo";
    /* 物料质检方案 */
    public static final String ENTITY_MATERIAL_INSP = "bd_inspect_cfg";

    /**
     * Holds the same string "bos_billtype" as ENTITY_BILL_TYPE above, so both names point to one
     * entity and a change to either must be mirrored in the other.
     */
    public static final String ENTITY_BILLTYPE                   = "bos_billtype";
    /* 库存单据配置实体 */
    public static final String ENTITY_BILLTYPEPARAMETER_IM       = "im_billtypeparameter";
    /* 采购单据配置实体 */
    public static final String ENTITY_BILLTYPEPARAMETER_PM       = "pm_billtypeparameter";
    /* 销售单据配置实体 */
    public static final String ENTITY_BILLTYPEPARAMETER_SM       = "sm_billtypeparameter";
    /* 动态科目配置实体 */
    public static final String ENTITY_DYMACC                     = "plat_dymacc";
    /* 动态科目分录配置实体 */
    public static final String ENTITY_DYMDS                      = "plat_dymaccds";
    /* 客户变更申请平台单 */
    public static final String ENTITY_CHANGECUSTOMER             = "plat_changecustomer";
    /* 供应商变更申请平台单 */
    public static final String ENTITY_CHANGESUPPLIER             = "plat_changesupplier";
      
    /**
     * Unlike the entity names around it, this holds the plain key "id" with no bd_ or bos_ prefix,
     * so it is not an entity name even though it sits in this class.
     */
    public static final String ID = "id";
    
    
    /** 应用：基础数据 */
    public static final String APP_SBD = "sbd";

    /** ENTITY_仓库 */
    public static final String ENTITY_WAREHOUSE = "bd_warehouse";

    /** ENTITY_仓库组 */
    public static final String ENTITY_WAREHOUSEGROUP = "bd_warehousegroup";

    /** ENTITY_货位 */
    public static final String ENTITY_LOCATION = "bd_location";

    /** ENTITY_业务类型 */
    public static final String ENTITY_BIZTYPE = "bd_biztype";

    /** ENTITY_人员分组 */
    public static final String ENTITY_OPERATORGROUP = "bd_operatorgroup";

    /** ENTITY_人员 */
    public static final String ENTITY_OPERATOR = "bd_operator";

    /** ENTITY_批号 */
    public static final String ENTITY_LOT = "bd_lot";

    /** ENTITY_批号维度追溯记录 */
    public static final String ENTITY_LOTMOVETRACK = "bd_lotmovetrack";

    /** ENTITY_批号编码项 */
    public static final String ENTITY_LOTCODEITEM = "bd_lotcodeitem";

    /** ENTITY_辅助属性 */
    public static final String ENTITY_AUXPROPERTY = "bd_auxproperty";

    /** ENTITY_批号规则最大流水码 */
    public static final String ENTITY_MAXSERIAL = "bd_lotcoderule_maxserial";

    /** ENTITY_批号规则 */
    public static final String ENTITY_LOTCODERULE = "bd_lotcoderule";
    
    /** ENTITY_追踪号*/
    public static final String ENTITY_TRACKNUMBER = "bd_tracknumber";
    
  	/** ENTITY_物料物料库存信息 */
  	public static final String ENTITY_MATERIALINVINFO = "bd_materialinventoryinfo";
  	
    /** ENTITY_物料采购信息 */
    public static final String ENTITY_MATERIALPURINFO = "bd_materialpurchaseinfo";
    
    /** ENTITY_物料销售信息 */
    public static final String ENTITY_MATERIALSALESINFO = "bd_materialsalinfo";
    
    /** ENTITY_组织架构 */
    public static final String ENTITY_ORG = "bos_org";
    
    /** ENTITY_用户 */
    public static final String ENTITY_USER = "bos_user";
    
    /** ENTITY_物料 */
    public static final String ENTITY_MATERIAL = "bd_material";
    
    /** ENTITY_客户 */
    public static final String ENTITY_CUSTOMER = "bd_customer";
    
    /** ENTITY_供应商 */
    public static final String ENTITY_SUPPLIER = "bd_supplier";
    
    /** ENTITY_辅助资料默认值 */
    public static final String ENTITY_ASSDATA_DETAIL = "bos_assistantdata_detail";
    
    /** ENTITY_库存类型 */
    public static final String ENTITY_INVTYPE = "bd_invtype";
    
    /** ENTITY_库存状态 */
    public static final String ENTITY_INVSTATUS = "bd_invstatus";
    
    /** ENTITY_单据实体库 */
    public static final String ENTITY_BOS_BILLMAINENTITY = "bos_billmainentity";
    
    /** ENTITY_序列号维护主档 */
    public static final String ENTITY_SNMAINFILE = "bd_snmainfile";
    
    /** ENTITY_序列号追溯记录 */
    public static final String ENTITY_SNMOVETRACK = "bd_snmovetrack";
    /** ENTITY_条件到期日明细*/
    public static final String ENTITY_CONDITIONDUEDATEDETAIL = "bd_conditionduedatedetail";

    /** ENTITY_税率*/
    public static final String ENTITY_TAXRATE = "bd_taxrate";
    /** ENTITY_币别*/
    public static final String ENTITY_CURRENCY = "bd_currency";
    
    /**
     * Like the tax rate and currency entries just above, this is a bd_ prefixed base-data name;
     * the order of fields has no effect on any value because each is a constant initializer.
     */
    public static final String ENTITY_EXRATETABLE = "bd_exratetable";
}
