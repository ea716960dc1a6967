/*
 * Maps short code strings to localized display text for several settlement settings, grouped by
 * resource-key prefix. Each method switches on the code and loads the matching resource through
 * ResManager from scmc-ism-form. Any code a method does not list returns an empty string. The
 * methods share no state and can be called in any order.
 */
package kd.scmc.ism.lang;

import kd.bos.dataentity.resource.ResManager;

public class EnumLang {

    /**
     * The literal string "NULL" is a listed code with its own text, so it does not fall to the
     * default. A Java null key throws NullPointerException instead, because switch on a String
     * dereferences it.
     */
    public static String getDiscountTypeLang(String key) {
        switch (key) {
            case "NULL":
                return ResManager.loadKDString("空", "DiscountTypeEnum_0", "scmc-ism-form");
            case "A":
                return ResManager.loadKDString("折扣率", "DiscountTypeEnum_1", "scmc-ism-form");
            case "B":
                return ResManager.loadKDString("单位折扣", "DiscountTypeEnum_2", "scmc-ism-form");
            default:
                return "";
        }
    }

    /**
     * Codes A, B, C and D load SettleLogStatusEnum_0, _1, _2 and _4. No case loads _3, so the key
     * suffixes do not follow the codes one-for-one.
     */
    public static String getSettleLogStatusLang(String key) {
        switch (key) {
            case "A":
                return ResManager.loadKDString("全部成功", "SettleLogStatusEnum_0", "scmc-ism-form");
            case "B":
                return ResManager.loadKDString("部分成功", "SettleLogStatusEnum_1", "scmc-ism-form");
            case "C":
                return ResManager.loadKDString("全部失败", "SettleLogStatusEnum_2", "scmc-ism-form");
            case "D":
                return ResManager.loadKDString("结算单已删除", "SettleLogStatusEnum_4", "scmc-ism-form");
            default:
                return "";
        }
    }

    /**
     * Codes are offset by one from their resource keys: "0" loads TaxSrcEnum_1, and so on up to
     * "6", which loads TaxSrcEnum_7. A code such as "7" or "" falls to the default and yields an
     * empty string.
     */
    public static String getTaxLang(String key) {
        switch (key){
            case "0": return ResManager.loadKDString("内部客户交易税率", "TaxSrcEnum_1", "scmc-ism-form");
            case "1": return ResManager.loadKDString("内部供应商交易税率", "TaxSrcEnum_2", "scmc-ism-form");
            case "2": return ResManager.loadKDString("销售价格政策税率", "TaxSrcEnum_3", "scmc-ism-form");
            case "3": return ResManager.loadKDString("采购价格政策税率", "TaxSrcEnum_4", "scmc-ism-form");
            case "4": return ResManager.loadKDString("来源业务单据税率", "TaxSrcEnum_5", "scmc-ism-form");
            case "5": return ResManager.loadKDString("来源订单税率", "TaxSrcEnum_6", "scmc-ism-form");
            case "6": return ResManager.loadKDString("指定税率", "TaxSrcEnum_7", "scmc-ism-form");
            default: return "";
        }
    }

    /**
     * Here the codes and key suffixes match, so "3" loads SettlePriceSrcEnum_3.
     */
    public static String getPriceLang(String key) {
        switch (key){
            case "0": return ResManager.loadKDString("结算组织销售价格政策", "SettlePriceSrcEnum_0", "scmc-ism-form");
            case "1": return ResManager.loadKDString("结算组织采购价格政策", "SettlePriceSrcEnum_1", "scmc-ism-form");
            case "2": return ResManager.loadKDString("来源业务单据价格", "SettlePriceSrcEnum_2", "scmc-ism-form");
            case "3": return ResManager.loadKDString("来源订单价格", "SettlePriceSrcEnum_3", "scmc-ism-form");
            case "4": return ResManager.loadKDString("结算组织成本价", "SettlePriceSrcEnum_4", "scmc-ism-form");
            case "5": return ResManager.loadKDString("自定义插件", "SettlePriceSrcEnum_5", "scmc-ism-form");
            case "6": return ResManager.loadKDString("指定固定价格", "SettlePriceSrcEnum_6", "scmc-ism-form");
            default: return "";
        }
    }

    /**
     * Only codes "0" to "2" are listed, so "3" returns an empty string.
     */
    public static String getExrateDateLang(String key) {
        switch (key){
            case "0": return ResManager.loadKDString("按业务日期+N天取汇率", "ExrateSrcEnum_0", "scmc-ism-form");
            case "1": return ResManager.loadKDString("按单据日期+N天取汇率", "ExrateSrcEnum_1", "scmc-ism-form");
            case "2": return ResManager.loadKDString("按系统日期+N天取汇率", "ExrateSrcEnum_2", "scmc-ism-form");
            default: return "";
        }
    }

    /**
     * Codes "0" to "6" load CurrencySrcEnum_0 to _6. Matching is exact, so " 1" with a leading
     * space returns empty.
     */
    public static String getCurrencyLang(String key) {
        switch(key){
            case "0": return ResManager.loadKDString("供应方结算组织本位币", "CurrencySrcEnum_0", "scmc-ism-form");
            case "1": return ResManager.loadKDString("需求方结算组织本位币", "CurrencySrcEnum_1", "scmc-ism-form");
            case "2": return ResManager.loadKDString("内部客户交易币", "CurrencySrcEnum_2", "scmc-ism-form");
            case "3": return ResManager.loadKDString("内部供应商交易币", "CurrencySrcEnum_3", "scmc-ism-form");
            case "4": return ResManager.loadKDString("来源业务单据币种", "CurrencySrcEnum_4", "scmc-ism-form");
            case "5": return ResManager.loadKDString("来源订单币种", "CurrencySrcEnum_5", "scmc-ism-form");
            case "6": return ResManager.loadKDString("指定币种", "CurrencySrcEnum_6", "scmc-ism-form");
            default: return "";
        }
    }
}
