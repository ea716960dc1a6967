/*
 * Takes the settlement currency straight from the price rule attached to each paired model. The
 * currencyinfo of the first row in the rule's entryentity collection is written onto the model and
 * logged. Models whose rule entry carries no currency are logged as failures and left out of the
 * returned id set.
 */
package kd.scmc.ism.common.model.pricing.impl.currency;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Desc 确定结算币 - 取价规则指定
 */

public class SpecifyCurrencyPricing extends AbstractCurrencyPricing {
    public SpecifyCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }
    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillsModel model : models) {
            long billId = model.getId();
            DynamicObject priceRuleObj = model.getPriceRuleObj();
            // Only the first entry of entryentity is read. The model must carry a price rule with
            // at least one entry, since get(0) is called with no size check.
            DynamicObject priceRule = priceRuleObj.getDynamicObjectCollection("entryentity").get(0);
            DynamicObject currency = priceRule.getDynamicObject("currencyinfo");
            long currencyId = DynamicObjectUtil.getPkValue(currency);
            // A currency id of 0 is treated as the rule having no currency set, so the model is
            // logged and skipped.
            if(currencyId == 0L){
                String failReason = ResManager.loadKDString("取价规则没有设置币种。", "PriceRuleNotSetCurrency", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(currencyId, model, logHandler, pricingkey);
            ids.add(billId);
        }
        return ids;
    }
}
