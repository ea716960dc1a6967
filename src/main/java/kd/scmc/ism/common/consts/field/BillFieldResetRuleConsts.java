/*
 * Holds the field keys of the bill field reset rule form: a target bill with a remark, and a
 * detail entry whose rows pair a target field with a constant or a field.
 */
package kd.scmc.ism.common.consts.field;

/**
 * @category 单据字段规则界面的字段
 *
 */
public class BillFieldResetRuleConsts {

	/**目标单据*/
    public static final String TARGET_BILL = "targetbill";
    
    /**备注*/
    public static final String REMARK = "remark";
    
    public static final String SYS_INIT = "sysinit";
    
    /**明细页签*/
    public static final String DT = "entryentity";
    
    /** 目标字段名称 */
    public static final String TARGET_FILED_NAME = "targetfiledname";
    
    /** 目标字段标识 */
    public static final String TARGET_FILED_KEY = "targetfiledkey";
    
    /** 常量/字段名称 */
    public static final String CONSTANTS = "constants";
    
    /** 常量说明/常量值或字段标识 */
    public static final String CONSTANTS_DES = "constantsdesc";
    
	/**
	 * Private constructor keeps this constant holder from being instantiated.
	 */
	private BillFieldResetRuleConsts() {
	}
	
}
