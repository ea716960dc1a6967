/*
 * Registers one tax-rate pricing strategy per tax source value in the pricing map inherited from
 * AbstractEntryLevelModel. For each bill entry, getLevels supplies the source values chosen for
 * that entry, read from the multi-select "taxsource" field of its price rule row. The constructor
 * must run before any lookup, because it fills the map that those level values are matched
 * against.
 */
package kd.scmc.ism.common.model.level;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.consts.enums.TaxSrcEnum;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.pricing.impl.taxrate.InCustomerTaxRatePricing;
import kd.scmc.ism.common.model.pricing.impl.taxrate.InSupplierTaxRatePricing;
import kd.scmc.ism.common.model.pricing.impl.taxrate.MaterialTaxRatePricing;
import kd.scmc.ism.common.model.pricing.impl.taxrate.PurPolicyTaxRatePricing;
import kd.scmc.ism.common.model.pricing.impl.taxrate.SalPolicyTaxRatePricing;
import kd.scmc.ism.common.model.pricing.impl.taxrate.SpecifyTaxRatePricing;
import kd.scmc.ism.common.model.pricing.impl.taxrate.SrcBillTaxRatePricing;
import kd.scmc.ism.common.model.pricing.impl.taxrate.SrcOrderTaxRatePricing;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * <p>
 * 税率获取方案
 * </p>
 *
 */
public class TaxSrcLevelModel extends AbstractEntryLevelModel {

    /**
     * All eight strategies share the same service context; a second put with the same enum value
     * would replace the earlier strategy.
     */
    public TaxSrcLevelModel(ISMServiceContext serviceContext) {
        // 内部客户税率
        getPricings().put(TaxSrcEnum.INTER_CUSTOMER.getValue(), new InCustomerTaxRatePricing(serviceContext));
        // 内部供应商税率
        getPricings().put(TaxSrcEnum.INTER_SUPPLIER.getValue(), new InSupplierTaxRatePricing(serviceContext));
        // 采购价格政策税率
        getPricings().put(TaxSrcEnum.PUR_PRICEPOLICY.getValue(), new PurPolicyTaxRatePricing(serviceContext));
        // 销售价格政策税率
        getPricings().put(TaxSrcEnum.SAL_PRICEPOLICY.getValue(), new SalPolicyTaxRatePricing(serviceContext));
        // 手工指定
        getPricings().put(TaxSrcEnum.SPECIFY.getValue(), new SpecifyTaxRatePricing(serviceContext));
        // 来源单据
        getPricings().put(TaxSrcEnum.SRC_BILL.getValue(), new SrcBillTaxRatePricing(serviceContext));
        // 来源订单
        getPricings().put(TaxSrcEnum.SRC_ORDER.getValue(), new SrcOrderTaxRatePricing(serviceContext));
        // 物料税率
        getPricings().put(TaxSrcEnum.MATERIAL.getValue(), new MaterialTaxRatePricing(serviceContext));
    }

    @Override
    protected String[] getLevels(CoupleSettleBillEntriesModel model) {
        // The entry must already carry a price rule row, because a null row fails on the next
        // line.
        DynamicObject priceRuleEntry = model.getPriceRuleEntryObj();
        String settleSource = priceRuleEntry.getString("taxsource");
        // The stored text holds every selected tax source, so one entry can name several sources
        // at once.
        return DynamicObjectUtil.parseMultiSelectText(settleSource);
    }

}
