/*
 * Sets each paired model's settlement currency from the inner supplier linked to its supply-side
 * settlement org. For each model, the service context's org assistant looks up that inner
 * supplier, and the supplier's settlementcyid reference supplies the currency. Success or failure
 * goes to the request's pricing log. Failed models are logged and skipped, so the returned set
 * holds only the ids of models that received a currency.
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
 * @Desc 确定结算币-供应方结算组织为内部供应商 取其结算币
 */
public class InSupplierCurrencyPricing extends AbstractCurrencyPricing {
    public InSupplierCurrencyPricing(ISMServiceContext serviceContext) {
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
            Long supplierOrg = model.getSupplierId();
            DynamicObject innerSupplier = orgAssistant.getInnerSupplier(supplierOrg);
            // The supplier org has no inner supplier, so the reason is logged and the model keeps
            // its current currency.
            if (innerSupplier == null) {
                String failReason = ResManager.loadKDString("供应方结算组织没有内部供应商。", "SupplierOrgHasNotInnerSupplier", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            DynamicObject currency = innerSupplier.getDynamicObject("settlementcyid");
            // The inner supplier exists but has no settlement currency; it gets the same
            // log-and-skip handling.
            if (currency == null) {
                String failReason = ResManager.loadKDString("供应方结算组织的内部供应商未设置结算币。", "SupplierOrgInnerSupplierNotSetCurrency", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(currency, model, logHandler, pricingkey);
            ids.add(billId);
        }
        return ids;
    }
}
