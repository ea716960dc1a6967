/*
 * Registers currency pricing handlers keyed by CurrencySrcEnum values: settlement base on supply
 * or demand side, internal supplier or customer master data, a specified currency, the source
 * order and the source business bill. With seven distinct keys, bacthProcessing runs up to seven
 * rounds. Each bill model's keys come from the currencysource value on the first line of its price
 * rule's entryentity. The order of keys in that value decides which currency source is tried
 * first.
 */
package kd.scmc.ism.common.model.level;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.consts.enums.CurrencySrcEnum;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.pricing.impl.currency.InCustomerCurrencyPricing;
import kd.scmc.ism.common.model.pricing.impl.currency.InSupplierCurrencyPricing;
import kd.scmc.ism.common.model.pricing.impl.currency.SettleDemCurrencyPricing;
import kd.scmc.ism.common.model.pricing.impl.currency.SettleSupCurrencyPricing;
import kd.scmc.ism.common.model.pricing.impl.currency.SpecifyCurrencyPricing;
import kd.scmc.ism.common.model.pricing.impl.currency.SrcBizBillCurrencyPricing;
import kd.scmc.ism.common.model.pricing.impl.currency.SrcOrderCurrencyPricing;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Description 币别定价方式模型
 */
public class CurrencySrcLevelModel extends AbstractBillLevelModel {

    /**
     * Every handler receives the same service context.
     */
    public CurrencySrcLevelModel(ISMServiceContext serviceContext) {

        getPricings().put(CurrencySrcEnum.SUP_SETTLE_BASE.getValue(), new SettleSupCurrencyPricing(serviceContext));
        getPricings().put(CurrencySrcEnum.DEM_SETTLE_BASE.getValue(), new SettleDemCurrencyPricing(serviceContext));
        // 从供应商主数据带入
        getPricings().put(CurrencySrcEnum.INTER_SUPPLIER.getValue(), new InSupplierCurrencyPricing(serviceContext));
        // 从客户主数据带入
        getPricings().put(CurrencySrcEnum.INTER_CUSTOMER.getValue(), new InCustomerCurrencyPricing(serviceContext));
        // 指定币别
        getPricings().put(CurrencySrcEnum.SPECIFY.getValue(), new SpecifyCurrencyPricing(serviceContext));
        // 从源订单带入
        getPricings().put(CurrencySrcEnum.SRC_ORDER.getValue(), new SrcOrderCurrencyPricing(serviceContext));
        // 源单据带入
        getPricings().put(CurrencySrcEnum.SRC_BILL.getValue(), new SrcBizBillCurrencyPricing(serviceContext));

    }

    /**
     * 取出定价规则中的币别来源，作为各层定价方式
     * 
     * @param model
     * @return
     */
    @Override
    protected String[] getLevels(CoupleSettleBillsModel model) {
        // 根据型态取出对应币别定价方式

        DynamicObject priceRule = model.getPriceRuleObj();

        // 暂且默认实体只有一条记录
        DynamicObject priceRuleEntry = priceRule.getDynamicObjectCollection("entryentity").iterator().next();

        // 币别来源
        String settleSource = priceRuleEntry.getString("currencysource");
        // The parsed array becomes the model's per-round key list. An empty entryentity makes
        // iterator().next() throw NoSuchElementException before this point.
        return DynamicObjectUtil.parseMultiSelectText(settleSource);
    }
}
