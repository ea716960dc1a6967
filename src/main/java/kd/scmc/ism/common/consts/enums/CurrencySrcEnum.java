package kd.scmc.ism.common.consts.enums;

import kd.scmc.ism.lang.EnumLang;

/**
 * 结算单币别来源方式
 * 
 * <br>
 * 提示:此处的枚举的说明需要和当前实际动作保持一致。<br>
 * 
 */
public enum CurrencySrcEnum
{
               /**
                * Each code string is the stored form of the option, so existing codes must never
                * be renumbered. Codes run from "0" to "6" in declaration order.
                */
               SUP_SETTLE_BASE("0"),//取供应方的结算维度币别
               DEM_SETTLE_BASE("1"),//取需求方的结算维度币别
               INTER_CUSTOMER("2"),//供应组织往来客户上的币别
               INTER_SUPPLIER("3"),//需求组织往来供应上的币别
               SRC_BILL("4"),//取源单取币别
               SRC_ORDER("5"),//取源订单取币别
               SPECIFY("6"),//指定币别
               ;                  
    /**
     *  结算单币别来源方式
     */
    private String value;
    
    /**
     * get name of this <code>Enum</code>.
     * @return name
     */
    public String getName( )
    {
    	// Display names are looked up by code through EnumLang, so any new code needs a matching
    	// language entry.
    	return EnumLang.getCurrencyLang(value);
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
    CurrencySrcEnum(String value)
    {
    	this.value = value;
    }    
    /**
     * 获取所有类型
     * @return
     */
    public static String[] getAllEnumValue() {
        // The returned order differs from the declaration order. Callers relying on position get
        // INTER_CUSTOMER first, not SUP_SETTLE_BASE.
        return new String[] { INTER_CUSTOMER.getValue(), INTER_SUPPLIER.getValue(),
        		SUP_SETTLE_BASE.getValue(),DEM_SETTLE_BASE.getValue(), SPECIFY.getValue(),SRC_BILL.getValue(),
        		SRC_ORDER.getValue()};
    }
}
