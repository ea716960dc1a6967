/*
 * Sets each settlement entry's tax rate to the fixed tax rate configured on its matched price rule
 * entry, and returns the ids of the entries it priced. When a rule entry has no tax rate, the
 * entry is logged as a failure and left out of the returned ids.
 */
package kd.scmc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 指定值取价
 */
public class SpecifyTaxRatePricing extends AbstractTaxRatePricing {

    public SpecifyTaxRatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);

    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillEntriesModel model : models) {
            DynamicObject priceRuleObj = model.getPriceRuleEntryObj();
            DynamicObject taxrate = priceRuleObj.getDynamicObject("taxrate");
            // A key of 0 means no tax rate is set. The entry gets the not-set fail reason and the
            // loop moves on, so that id is never added to the result.
            long taxrateId = DynamicObjectUtil.getPkValue(taxrate);
            if (taxrateId == 0) {
                String failReason = ResManager.loadKDString("取价规则没有设置税率。", "PriceRuleNotSetTaxRate", "scmc-ism-form");
                logFailInfo(logHandler, model.getId(), pricingkey, failReason);
                continue;
            }

            // Only entries that pass the key check reach this point. They get the tax rate by id,
            // the change is logged under this pricing key, and their ids are returned.
            setTaxRateAndLog(taxrateId, model, logHandler, pricingkey);
            ids.add(model.getId());
        }

        return ids;
    }

}
