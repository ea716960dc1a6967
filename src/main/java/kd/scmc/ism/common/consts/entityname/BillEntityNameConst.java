/*
 * Collects the entity name strings for documents outside the mechanism module: receivable and
 * payable finance bills, sales and purchase orders, payment property bills, many inventory
 * documents under the im_ prefix, and two manufacturing outsourcing lists under the mdc_ prefix.
 * Some values repeat: BILL_TPL and ENTITY_INVBILL are both "im_billtpl", ENTITY_SALEOUTBILL and
 * ENTITY_SALOUTBILL are both "im_saloutbill", and ENTITY_BILL_TYPE, ENTITY_BIZ_TYPE,
 * ENTITY_MATERIAL and ENTITY_WAREHOUSE carry the same base-data strings as in BDEntityNameConst.
 * The private constructor is the only constructor, so the class is used only through its static
 * constants.
 */
package kd.scmc.ism.common.consts.entityname;

/**
 * 
 * 单据（除了机制模块单据）实体参数类
 *
 */
public class BillEntityNameConst
{
	/** 应收/付单 */
    public static final String ENTITY_AR_FIN_AR    = "ar_finarbill";
    /**
     * Payable counterpart of ENTITY_AR_FIN_AR; the shared comment above covers both, with ar_ and
     * ap_ prefixes telling the receivable and payable sides apart.
     */
    public static final String ENTITY_AP_FIN_AP    = "ap_finapbill";
    /**
     * Sales order entity, under the sm_ prefix that the sales bill-type configuration in
     * BDEntityNameConst also uses.
     */
    public static final String ENTITY_SM_SAL_ORDER = "sm_salorder";
    /**
     * Purchase order entity, under the pm_ prefix that the purchase bill-type configuration in
     * BDEntityNameConst also uses.
     */
    public static final String ENTITY_PM_PUR_ORDER = "pm_purorderbill";
    
    /* 单据类型（基础单据） */
    public static final String ENTITY_BILL_TYPE = "bos_billtype";

    /* 业务类型 */
    public static final String ENTITY_BIZ_TYPE = "bd_biztype";
    
    /** 付款属性单 */
    public static final String ENTITY_AP_PAYPROPERTY = "ap_payproperty";
    /**
     * Receivable-side counterpart of ENTITY_AP_PAYPROPERTY; the two differ only in the ar_ and ap_
     * prefix.
     */
    public static final String ENTITY_AR_PAYPROPERTY = "ar_payproperty";
    
    /**
     * 初始化模板
     */
    public static final String BILL_TPL = "im_billtpl";
    
    /**
     * 库存初始化主单
     */
    public final static String   ENTITY_INVSTART        = "im_invstart";
    
    /**
     * 库存初始化执行单
     */
    public final static String   ENTITY_INITEXECUTE     = "im_initexecute";
    /**
     * 库存单据主单
     */
    public final static String   ENTITY_INVBILL         = "im_billtpl";
    /**
     * 启用期初
     */
    public final static String   ENTITY_WAREHOUSESETUP  = "im_warehousesetup";
    /**
     * 关账/反初始化
     */
    public final static String   ENTITY_CLOSEBAL        = "im_closebal";
    /**
     * 初始化单据
     */
    public final static String   ENTITY_INITBILL        = "im_initbill";
    /**
     * 初始化查询
     */
    public final static String   ENTITY_INVBAL          = "im_invbal";
    /**
     * 采购收货单
     */
    public final static String   ENTITY_PURRECEIVEBILL  = "im_purreceivebill";
    /**
     * 采购入库单
     */
    public final static String   ENTITY_PURINBILL       = "im_purinbill";
    /**
     * 销售出库单
     */
    public final static String   ENTITY_SALEOUTBILL     = "im_saloutbill";
    /**
     * 即时删除单据主单
     */
    public final static String   ENTITY_DELBILL         = "im_delbill";
    /**
     * 物料信息
     */
    public static final String   ENTITY_MATERIAL        = "bd_material";
    /**
     * 仓库信息
     */
    public static final String   ENTITY_WAREHOUSE       = "bd_warehouse";
    /**
     * 销售出库单
     */
    public final static String   ENTITY_SALOUTBILL      = "im_saloutbill";
    /**
     * 其他入库单
     */
    public final static String   ENTITY_OTHERINBILL     = "im_otherinbill";
    /**
     * 其他出库单
     */
    public final static String   ENTITY_OTHEROUTBILL    = "im_otheroutbill";
    /**
     * 产品入库单
     */
    public final static String   ENTITY_PROINBILL       = "im_productinbill";
    /**
     * 调拨入库单
     */
    public final static String   ENTITY_TRANSINBILL     = "im_transinbill";
    /**
     * 调拨出库单
     */
    public final static String   ENTITY_TRANSOUTBILL    = "im_transoutbill";
    /**
     * 调拨申请单
     */
    public final static String   ENTITY_TRANSAPPLY      = "im_transapply";
    /**
     * 直接调拨单
     */
    public final static String   ENTITY_TRANSDIRBILL    = "im_transdirbill";
    /**
     * 盘点方案
     */
    public final static String   ENTITY_INVCOUNTSCHEME  = "im_invcountscheme";
    /**
     * 盘点计划
     */
    public final static String   ENTITY_INVCOUNTSCOPE   = "im_invcountscope";
    /**
     * 盘点单
     */
    public final static String   ENTITY_INVCOUNTBILL    = "im_invcountbill";
    /**
     * 盘盈单
     */
    public final static String   ENTITY_SURPLUSBILL     = "im_surplusbill";
    /**
     * 盘亏单
     */
    public final static String   ENTITY_DEFICITBILL     = "im_deficitbill";
    /**
     * 物料最小库存
     */
    public final static String   ENTITY_MATERIALINVACC  = "im_materialinvacc";
    /**
     * 生产领料单
     */
    public final static String   ENTITY_MATERIALREQBILL = "im_materialreqbill";
    /**
     * 生产领料出库单
     */
    public final static String   ENTITY_MATERIALREQOUTBILL      = "im_materialreqoutbill";
    /**
     * 调整单
     */
    public final static String   ENTITY_ADJUSTBILL      = "im_adjustbill";
    /**
     * 关账记录
     */
    public final static String   ENTITY_CLOSEACCOUNTRECORD      = "im_closeaccountrecord";
    /**
     * 关总账
     */
    public final static String   ENTITY_CLOSEACCOUNT            = "im_closeaccount";
    /**
     * 库存快照
     */
    public final static String   ENTITY_INVSNAPSHOOT            = "im_invsnapshoot";
    /**
     * 历史库存快照
     */
    public final static String   ENTITY_INVBALANCE              = "im_invbalance";
    /**
     * 可用量当日获级时间记录表
     */
    public final static String   ENTITY_SETUPTIME               = "im_setuptime";
    /**
     * 组装业务单据
     */
    public final static String   ENTITY_ASSEMBBILL              = "im_assembbill";
    /**
     * 货位调整单
     */
    public final static String   ENTITY_LOCATIONTRANSFER        = "im_locationtransfer";
    
    /** ENTITY_制造委外领料清单 */
    public static final String ENTITY_MFTREQOUTBILL = "mdc_mftreqoutbill";
    
    /** ENTITY_制造委外入库清单 */
    public static final String ENTITY_MFTMANUINBILL = "mdc_mftmanuinbill";
    
    /**
     * 批号入库执行清单
     */
    public static final String ENTITY_LOTINTRACK = "im_lotintrack";
    
    /**
     * 保质期预警参数
     */
    public static final String ENTITY_SHELFLIFEWARNPARAM = "im_shelflifewarnparam";
    
    /**
     * Because this private constructor is the only one declared, no other top-level class can
     * instantiate or subclass this class, since a subclass constructor would have to call it.
     */
    private BillEntityNameConst()
    {
        // 私有构造方法，防止实例化
    }
}
