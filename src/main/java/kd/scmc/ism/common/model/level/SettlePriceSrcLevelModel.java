/*
 * Registers price-source handlers for entry-level models, so each settle entry can take its price
 * from cost, purchase or sales policy prices, the source bill, the source order, a specified
 * price, a custom plugin, or the previous or next path's settlement bill. Keys mostly come from
 * SettlePriceSrcEnum, but srcbillprice, srcbilltaxprice, pre and nxt are literal strings. Those
 * literal strings must match the values stored in settlesource for their handlers to be reached.
 * Eleven handlers are registered, so up to eleven rounds run unless two keys coincide and one
 * replaces the other. Each entry's keys come from the settlesource value of its price rule entry.
 */
package kd.scmc.ism.common.model.level;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.consts.enums.SettlePriceSrcEnum;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.pricing.impl.price.CustomPlugInPricePricing;
import kd.scmc.ism.common.model.pricing.impl.price.NextPathPricing;
import kd.scmc.ism.common.model.pricing.impl.price.PreviousPathPricing;
import kd.scmc.ism.common.model.pricing.impl.price.SettleCostPricePricing;
import kd.scmc.ism.common.model.pricing.impl.price.SettlePurPolicyPricePricing;
import kd.scmc.ism.common.model.pricing.impl.price.SettleSalPolicyPricePricing;
import kd.scmc.ism.common.model.pricing.impl.price.SpecifyPricePricing;
import kd.scmc.ism.common.model.pricing.impl.price.SrcBillPricePricing;
import kd.scmc.ism.common.model.pricing.impl.price.SrcBillPricePricingByPrice;
import kd.scmc.ism.common.model.pricing.impl.price.SrcBillPricePricingByTaxPrice;
import kd.scmc.ism.common.model.pricing.impl.price.SrcOrderPricePricing;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * @Description 价格来源定价模型
 */
public class SettlePriceSrcLevelModel extends AbstractEntryLevelModel {

    /**
     * Registration order does not affect pricing order, which comes only from each entry's
     * settlesource value.
     */
    public SettlePriceSrcLevelModel(ISMServiceContext serviceContext) {

        // 结算成本价
        getPricings().put(SettlePriceSrcEnum.SETTLE_COST.getValue(), new SettleCostPricePricing(serviceContext));
        // 采购协议价
        getPricings().put(SettlePriceSrcEnum.SETTLE_PURPOLICY.getValue(), new SettlePurPolicyPricePricing(serviceContext));
        // 销售协议价
        getPricings().put(SettlePriceSrcEnum.SETTLE_SALPOLICY.getValue(), new SettleSalPolicyPricePricing(serviceContext));
        // 通过配置从源单带值
        getPricings().put(SettlePriceSrcEnum.SRC_BILL.getValue(), new SrcBillPricePricing(serviceContext));
        // 从源单带出单价
        getPricings().put("srcbillprice", new SrcBillPricePricingByPrice(serviceContext));
        // 从源单带出含税单价
        getPricings().put("srcbilltaxprice", new SrcBillPricePricingByTaxPrice(serviceContext));
        // 从源订单带出价格
        getPricings().put(SettlePriceSrcEnum.SRC_ORDER.getValue(), new SrcOrderPricePricing(serviceContext));
        // 指定价格
        getPricings().put(SettlePriceSrcEnum.SPECIFY.getValue(), new SpecifyPricePricing(serviceContext));
        // 自定义插件扩展
        getPricings().put(SettlePriceSrcEnum.PLUGIN_CUSTOM.getValue(), CustomPlugInPricePricing.build(serviceContext));
        // 上一条路径结算单
        getPricings().put("pre", new PreviousPathPricing(serviceContext));
        // 下一条路径结算单
        getPricings().put("nxt", new NextPathPricing(serviceContext));

    }

    /**
     * 取出定价规则分录中的价格来源，作为各层定价方式
     * 
     * @param model
     * @return
     */
    @Override
    protected String[] getLevels(CoupleSettleBillEntriesModel model) {
        // 根据型态取出对应定价方式

        DynamicObject priceRuleEntry = model.getPriceRuleEntryObj();

        // 价格来源
        String settleSource = priceRuleEntry.getString("settlesource");
        // The parsed settlesource value becomes the per-round key list, and keys without a handler
        // are skipped in their round.
        return DynamicObjectUtil.parseMultiSelectText(settleSource);
    }

}
