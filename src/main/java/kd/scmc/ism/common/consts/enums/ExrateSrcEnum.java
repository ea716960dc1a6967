package kd.scmc.ism.common.consts.enums;

import kd.scmc.ism.lang.EnumLang;

/**
 * 
 * 汇率日期来源的枚举
 * 
 */
public enum ExrateSrcEnum
{
               /**
                * The N suffix is part of the names as written. The stored codes are "0", "1" and
                * "2".
                */
               BIZDATE_N("0"),
               BILLDATE_N("1"),
               SYSDATE_N("2"),
               ;                  
    /**
     * 汇率日期来源
     */
    private String value;
    
    /**
     * get name of this <code>Enum</code>.
     * @return name
     */
    public String getName( )
    {
    	// The label is resolved from the code through EnumLang, so the code string is the lookup
    	// key.
    	return EnumLang.getExrateDateLang(value);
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
    ExrateSrcEnum(String value)
    {
    	this.value = value;
    }    
    /**
     * 获取所有类型
     * @return
     */
    public static String[] getAllEnumValue() {
        // The list starts with BILLDATE_N rather than declaration order. All three values are
        // still included.
        return new String[] { BILLDATE_N.getValue(), BIZDATE_N.getValue(),
                        SYSDATE_N.getValue() };
    }
}
