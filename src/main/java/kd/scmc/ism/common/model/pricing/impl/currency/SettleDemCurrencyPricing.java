/*
 * Sets each paired model's settlement currency to the base currency of its demand-side settlement
 * org, as returned by the org assistant. Each model's success or failure is written to the pricing
 * log, and only the ids of models that received a currency are returned.
 */
package kd.scmc.ism.common.model.pricing.impl.currency;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.OrgAssistant;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Desc 确定结算币-需求方结算组织本位币
 */
public class SettleDemCurrencyPricing extends AbstractCurrencyPricing {
    public SettleDemCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }
    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        OrgAssistant orgAssistant = getServiceContext().getOrgAssistant();
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillsModel model : models) {
            long billId = model.getId();
            Long demand = model.getDemandId();
            // getOrgCurrency yields a primitive id, so no base currency shows up as 0 rather than
            // null.
            long priceCurrencyId = orgAssistant.getOrgCurrency(demand);
            // A zero id means the demand org has no base currency; the model is logged as failed
            // and skipped without any currency being set.
            if (priceCurrencyId == 0L) {
                String failReason = ResManager.loadKDString("需求方结算组织没有本位币。", "DemandOrgHasNotSetCurrency", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(priceCurrencyId, model, logHandler, pricingkey);
            ids.add(billId);
        }
        return ids;
    }
}
