/*
 * Builds the localized text that pricing steps record about where a currency, exchange-rate date,
 * price or tax rate came from, and why a price or tax-rate lookup failed. Each method loads at
 * least one entry from the scmc-ism-form resource project through ResManager.loadKDString,
 * selected by its second argument, and some fill a %s slot with a caller value or a shortened
 * exception trace. The four source methods share one pattern: a list of source descriptions is
 * joined with a space, and an empty list falls back to a no-match message. No state is kept, so
 * calls can come in any order.
 */
package kd.scmc.ism.lang;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.SettleLogUtils;

public class PricingLang {

	/**
	 * The template is loaded before the branch so its single %s takes either the joined list or
	 * the fallback; for infos ["Order", "Rule A"], transToStr gets a one-space separator and the
	 * slot reads "Order Rule A".
	 */
	public static String currencyInfo(List<String> infos) {
		String templateInfo = ResManager.loadKDString("币种来源：%s。", "currencyInfo", "scmc-ism-form", new Object[0]);
		String infoStr = null;

		// An empty source list means no pricing rule matched, so the rule-level message fills the
		// slot instead of leaving it blank.
		if (CommonUtils.collectionIsEmpty(infos)) {
			infoStr = unExecutePriceRule();
		} else {
			infoStr = CommonUtils.transToStr(infos, " ");
		}
		return String.format(templateInfo, infoStr);
	}

	public static String exrateDateInfo(List<String> infos) {
		String templateInfo = ResManager.loadKDString("汇率日期来源：%s。", "exrateDateInfo", "scmc-ism-form", new Object[0]);
		String infoStr = null;

		if (CommonUtils.collectionIsEmpty(infos)) {
			infoStr = unExecutePriceRule();
		} else {
			infoStr = CommonUtils.transToStr(infos, " ");
		}
		return String.format(templateInfo, infoStr);
	}

	public static String priceInfo(List<String> infos) {
		String templateInfo = ResManager.loadKDString("价格来源：%s。", "priceInfo", "scmc-ism-form", new Object[0]);
		String infoStr = null;

		// Price and tax rate fall back to the rule-entry message, unlike currency and
		// exchange-rate date, which use the rule-level message.
		if (CommonUtils.collectionIsEmpty(infos)) {
			infoStr = unExecutePriceRuleEntry();
		} else {
			infoStr = CommonUtils.transToStr(infos, " ");
		}
		return String.format(templateInfo, infoStr);
	}

	public static String taxRateInfo(List<String> infos) {
		String templateInfo = ResManager.loadKDString("税率来源：%s。", "taxRateInfo", "scmc-ism-form", new Object[0]);
		String infoStr = null;

		if (CommonUtils.collectionIsEmpty(infos)) {
			infoStr = unExecutePriceRuleEntry();
		} else {
			infoStr = CommonUtils.transToStr(infos, " ");
		}
		return String.format(templateInfo, infoStr);
	}

	/**
	 * Shared fallback for currencyInfo and exrateDateInfo; callers can also use it on its own.
	 */
	public static String unExecutePriceRule() {
		return ResManager.loadKDString("未匹配到取价规则。", "unExecutePriceRule", "scmc-ism-form", new Object[0]);
	}

	/**
	 * Shared fallback for priceInfo and taxRateInfo.
	 */
	public static String unExecutePriceRuleEntry() {
		return ResManager.loadKDString("未匹配到取价规则分录。", "unExecutePriceRuleEntry", "scmc-ism-form", new Object[0]);
	}

	/**
	 * Resource keys such as NotOppoEntry need not match the method name; the key string picks the
	 * translated entry, so it must stay equal to the resource's key even if the method is renamed.
	 */
	public static String notOppoEntryInfo() {
		return ResManager.loadKDString("没有对应方分录，取价失败。", "NotOppoEntry", "scmc-ism-form", new Object[0]);
	}

	public static String noSrcEntry() {
		return ResManager.loadKDString("当前单据分录没有来源分录。", "noSrcEntry", "scmc-ism-form", new Object[0]);
	}

	public static String noSrcOrder() {
		return ResManager.loadKDString("当前单据没有来源订单。", "NoSrcOrder", "scmc-ism-form", new Object[0]);
	}

	public static String noSrcOrderEntry() {
		return ResManager.loadKDString("当前单据没有来源订单分录。", "NoSrcOrderEntry", "scmc-ism-form", new Object[0]);
	}

	/**
	 * The caller's entity text fills the slot unchanged, so a null entity is printed as the word
	 * null by String.format.
	 */
	public static String srcOrderNoConfigSettleMap(String entity) {
		return String.format(ResManager.loadKDString("核心单据“%s”没有配置对应的“结算单据映射”。", "SrcOrderNoConfigSettleMap", "scmc-ism-form", new Object[0]), entity);
	}

	public static String srcBillIsNotExist() {
		return ResManager.loadKDString("来源业务单据不存在。", "srcBillIsNotExist", "scmc-ism-form", new Object[0]);
	}

	public static String srcOrderIsNotExist() {
		return ResManager.loadKDString("来源订单不存在。", "SrcOrderIsNotExist", "scmc-ism-form", new Object[0]);
	}

	public static String srcOrderEntryIsNotExist() {
		return ResManager.loadKDString("来源订单分录不存在。", "SrcOrderEntryIsNotExist", "scmc-ism-form", new Object[0]);
	}

	public static String priceFail() {
		return ResManager.loadKDString("取价格失败。", "PriceFail", "scmc-ism-form", new Object[0]);
	}

	/**
	 * The exception's stack-trace text is passed through headErroMsgCutDown before it fills the
	 * slot; the two plugin-error messages below format their exceptions the same way.
	 */
	public static String pricingCallFail(Exception e) {
		return String.format(ResManager.loadKDString("调用取价服务异常：%s。", "PricingServiceFail", "scmc-ism-form", new Object[0]), SettleLogUtils.headErroMsgCutDown(ExceptionUtils.getExceptionStackTraceMessage(e)));
	}

	public static String customPluginNotConfig() {
		return ResManager.loadKDString("未配置自定义插件。", "CustomPluginNotConfig", "scmc-ism-form", new Object[0]);
	}

	public static String customPluginInstanceFail(Exception e) {
		return String.format(ResManager.loadKDString("自定义插件实例化错误：%s。", "CustomPluginInstanceFail", "scmc-ism-form", new Object[0]), SettleLogUtils.headErroMsgCutDown(ExceptionUtils.getExceptionStackTraceMessage(e)));
	}

	public static String customPluginExecuteErro(Exception e) {
		return String.format(ResManager.loadKDString("自定义插件执行异常：%s。", "customPluginExecuteErro", "scmc-ism-form", new Object[0]), SettleLogUtils.headErroMsgCutDown(ExceptionUtils.getExceptionStackTraceMessage(e)));
	}

	public static String bizBillPriceKeyNotConfig() {
		return ResManager.loadKDString("来源业务单据没有配置“价格”或“含税价格”字段。", "BizBillPriceKeyNotConfig", "scmc-ism-form", new Object[0]);
	}

	public static String bizBillPriceIsNull() {
		return ResManager.loadKDString("来源业务单据“价格”或“含税价格”字段值为空。", "BizBillPriceIsNull", "scmc-ism-form", new Object[0]);
	}

	public static String srcOrderPriceKeyNotConfig() {
		return ResManager.loadKDString("来源订单单据未配置“价格”或“含税价格”字段。", "SrcOrderPriceKeyNotConfig", "scmc-ism-form", new Object[0]);
	}

	public static String srcOrderPriceIsNull() {
		return ResManager.loadKDString("来源订单单据“价格”或“含税价格”字段值为空。", "SrcOrderPriceIsNull", "scmc-ism-form", new Object[0]);
	}

	public static String priceIsNull() {
		return ResManager.loadKDString("当前取价方式所取的“价格”或“含税价格”字段值为空。", "priceIsNull", "scmc-ism-form", new Object[0]);
	}

	public static String preBillNotExist() {
		return ResManager.loadKDString("前置单据未生成，无法取价。", "preBillNotExist", "scmc-ism-form", new Object[0]);
	}

	/**
	 * Incremental and decremental pricing read a neighbouring bill on the generation path; this
	 * message and the next cover the two ends of that path, where no earlier or no later bill
	 * exists.
	 */
	public static String prePricingFristPathFail() {
		return ResManager.loadKDString("前置单据未生成或当前结算单据为最先生成的单据，无法进行递增取价。", "prePricingFristPathFail", "scmc-ism-form", new Object[0]);
	}

	public static String nxtPricingLastPathFail() {
		return ResManager.loadKDString("后续单据未生成或当前结算单据为最后生成的单据，无法进行递减取价。", "nxtPricingLastPathFail", "scmc-ism-form", new Object[0]);
	}

	public static String taxrateFail() {
		return ResManager.loadKDString("取税率失败。", "TaxrateFail", "scmc-ism-form", new Object[0]);
	}

	/**
	 * This method and materialNotConfigTaxRate use distinct keys, notConfigMaterialKey_1 and
	 * notConfigMaterialKey, so they resolve separate resource entries.
	 */
	public static String notConfigMaterialKey() {
		return ResManager.loadKDString("来源单据的结算映射配置未设置“物料”字段。", "notConfigMaterialKey_1", "scmc-ism-form", new Object[0]);
	}

	public static String materialIsNull() {
		return ResManager.loadKDString("来源单据的物料为空。", "materialIsNull", "scmc-ism-form", new Object[0]);
	}

	public static String materialNotConfigTaxRate(String materialNum) {
		return String.format(ResManager.loadKDString("物料“%s”未配置默认税率。", "notConfigMaterialKey", "scmc-ism-form", new Object[0]), materialNum);
	}

	/**
	 * Unlike the other messages it ends without a full stop, so it reads as a label rather than a
	 * sentence.
	 */
	public static String coupleBillPricing() {
		return ResManager.loadKDString("取对单价格", "coupleBillPricing", "scmc-ism-form", new Object[0]);
	}

	public static String priceIsZero() {
		return ResManager.loadKDString("当前价格为零，取价失败。", "priceIsZero", "scmc-ism-form", new Object[0]);
	}

}
