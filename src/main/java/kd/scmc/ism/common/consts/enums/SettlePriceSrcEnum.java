/*
 * Enumerates where a settlement price comes from, each constant holding a code string from "0" to
 * "6". getName passes that code to EnumLang for display text, and getValue returns the raw code.
 */
package kd.scmc.ism.common.consts.enums;

import kd.scmc.ism.lang.EnumLang;

/**
 * 结算价来源
 * 
 * 
 */
public enum SettlePriceSrcEnum
{
                /** 销售政策中结算价 **/
                SETTLE_SALPOLICY("0"),
                /** 采购政策中结算价 **/
                SETTLE_PURPOLICY("1"),
                SRC_BILL("2"),
                SRC_ORDER("3"),
                SETTLE_COST("4"),
                PLUGIN_CUSTOM("5"),
                SPECIFY("6"),
                // 以上是用户选择项
                ;
    /**
     *  结算价来源
     */
    private String value;
    
    /**
     * get name of this <code>Enum</code>.
     * @return name
     */
    public String getName( )
    {
    	// The text for each constant is looked up by its code, so the codes must match the keys
    	// EnumLang expects.
    	return EnumLang.getPriceLang(value);
    }
    
    /**
     * get value of this <code>Enum</code>.
     * @return value
     */
    public String getValue( )
    {
    	return value;
    }
    
    /**
     * 构造方法
     */
    SettlePriceSrcEnum(String value)
    {
    	this.value = value;
    }    
    /**
     * 获取所有类型
     * @return
     */
    public static String[] getAllEnumValue() {
        // Returns six codes in the order written here, not in declaration order: "2", "5", "4",
        // "1", "0", "3".
        return new String[] {   SRC_BILL.getValue(),PLUGIN_CUSTOM.getValue(),SETTLE_COST.getValue(),
                                 SETTLE_PURPOLICY .getValue(), SETTLE_SALPOLICY.getValue(), SRC_ORDER.getValue() };
    }
}
