/*
 * Sets each paired model's settlement currency to the base currency of its supply-side settlement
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
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Desc 确定结算币-供应方结算组织本位币
 */
public class SettleSupCurrencyPricing extends AbstractCurrencyPricing {
    public SettleSupCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }
    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        OrgAssistant orgAssistant = getServiceContext().getOrgAssistant();
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillsModel model : models) {
            long billId = model.getId();
            Long supplier = model.getSupplierId();
            // The supplier org id is taken from the model; the currency is read as a primitive id.
            long currencyId = orgAssistant.getOrgCurrency(supplier);
            // When CommonUtils.idIsNull reports the id as null, the supplier org has no base
            // currency; the model is logged and skipped without any currency being set.
            if (CommonUtils.idIsNull(currencyId)) {
                String failReason = ResManager.loadKDString("供应方结算组织没有本位币。", "SupplierOrgHasNotSetCurrency", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(currencyId, model, logHandler, pricingkey);
            ids.add(billId);
        }
        return ids;
    }
}
