/*
 * Sets each paired model's settlement currency from the inner customer linked to its demand-side
 * settlement org. For each model, the service context's org assistant looks up that inner
 * customer, and the customer's settlementcyid reference supplies the currency. Success or failure
 * is written to the request's pricing log. A model that fails is logged and skipped, so the
 * returned set holds only the ids of models that received a currency.
 */
package kd.scmc.ism.common.model.pricing.impl.currency;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.OrgAssistant;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Desc 确定结算币-需求方结算组织 内部客户结算币
 */

public class InCustomerCurrencyPricing extends AbstractCurrencyPricing {
    public InCustomerCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }
    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        // Sized to the input because at most every model can succeed.
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        OrgAssistant orgAssistant = getServiceContext().getOrgAssistant();
        for (CoupleSettleBillsModel model : models) {
            long billId = model.getId();
            Long demandOrg = model.getDemandId();
            DynamicObject innerCustomer = orgAssistant.getInnerCustomerObj(demandOrg);
            // The demand org has no inner customer, so the reason is logged and this model's
            // currency is left untouched.
            if (innerCustomer == null) {
                String failReason = ResManager.loadKDString("需求方结算组织没有内部客户。", "DemandOrgHasNotInnerCustomer", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            DynamicObject currency = innerCustomer.getDynamicObject("settlementcyid");
            // The inner customer exists but has no settlement currency; it gets the same
            // log-and-skip handling.
            if (currency == null) {
                String failReason = ResManager.loadKDString("需求方结算组织的内部客户未设置结算币。", "DemandOrgInnerCustomerNotSetCurrency", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(currency, model, logHandler, pricingkey);
            ids.add(billId);
        }
        return ids;
    }
}
