/*
 * Supplies localized message strings for the settlement service. Each method calls
 * ResManager.loadKDString with a default text, a resource key and the "scmc-ism-form" project. Two
 * of the methods also fill one %s placeholder through String.format with the caller's entity or
 * bill description.
 */
package kd.scmc.ism.lang;

import kd.bos.dataentity.resource.ResManager;

public class MServiceLang {

    public static String curBillIsNotAllowNull() {
        return ResManager.loadKDString("当前单据不能为空。", "SettleBillServiceImpl_0", "scmc-ism-form");
    }

    public static String noSettleBillLogToGenOutBill() {
        return ResManager.loadKDString("未查询到结算日志，无法生成单独的对外单据。", "noSettleBillLogToGenOutBill", "scmc-ism-form");
    }

    public static String noConvertRuleToGenOutBill() {
        return ResManager.loadKDString("没有查询到转换规则，无法生成单独的对外单据。", "noConvertRuleToGenOutBill", "scmc-ism-form");
    }

    /**
     * The entity text is inserted as given, so callers decide whether it is a name, a number or a
     * key.
     */
    public static String billNotConfigMapping(String entity) {
        return String.format(ResManager.loadKDString("单据“%s”未配置结算单据映射。", "billNotConfigMapping", "scmc-ism-form"), entity);
    }

    /**
     * This uses resource key "billNotExist2", so changing the key would break existing
     * translations.
     */
    public static String billNotExist(String billInfo) {
        return String.format(ResManager.loadKDString("单据%s不存在。", "billNotExist2", "scmc-ism-form"), billInfo);
    }

    public static String noMatchedPriceRule() {
        return ResManager.loadKDString("无匹配的取价规则。", "noMatchedPriceRule", "scmc-ism-form");
    }

    public static String noMatchedPriceRuleEntry() {
        return ResManager.loadKDString("无匹配的取价规则分录。", "noMatchedPriceRuleEntry", "scmc-ism-form");
    }

}
