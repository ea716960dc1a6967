/*
 * Enumerates where a tax rate comes from, each constant holding a code string from "0" to "7".
 * getName turns the code into text via EnumLang, and getValue returns the raw code.
 */
package kd.scmc.ism.common.consts.enums;

import kd.scmc.ism.lang.EnumLang;

/**
 * 
 * 税率来源的枚举
 * 
 */
public enum TaxSrcEnum
{
				INTER_CUSTOMER("0"),
				INTER_SUPPLIER("1"),
				SAL_PRICEPOLICY("2"),
				PUR_PRICEPOLICY("3"),
				SRC_BILL("4"),
				SRC_ORDER("5"),
				SPECIFY("6"),
				/**
				 * Holds the highest code, "7"; the semicolon ending the list follows it directly.
				 */
				MATERIAL("7");                   
    /**
     * 税率来源
     */
    private String value;
    
    /**
     * get name of this <code>Enum</code>.
     * @return name
     */
    public String getName( )
    {
    	return EnumLang.getTaxLang(value);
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
    TaxSrcEnum(String value)
    {
    	this.value = value;
    }    
    /**
     * 获取所有类型
     * @return
     */
    public static String[] getAllEnumValue() {

        // Returns seven codes in declaration order, "0" through "6".
        return new String[] { INTER_CUSTOMER.getValue(), INTER_SUPPLIER.getValue(),
                        SAL_PRICEPOLICY.getValue(), PUR_PRICEPOLICY.getValue(), SRC_BILL.getValue(), SRC_ORDER.getValue(),
                        SPECIFY.getValue() };
    }
}
