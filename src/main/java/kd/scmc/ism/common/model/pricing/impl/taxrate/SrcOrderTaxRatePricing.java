/*
 * Takes each settlement entry's tax rate from its source order entry. The order entry is located
 * from the main bill entity, bill id and entry id stored on the settlement entry, through the
 * service context's bill assistant. If the lookup throws, its message becomes the entry's fail
 * reason. An order entry with no tax rate is also logged as a failure. Only entries that receive a
 * tax rate have their ids returned.
 */
package kd.scmc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.utils.PricingCheckUtils;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;

/**
 * 来源订单单据取价
 */
public class SrcOrderTaxRatePricing extends AbstractTaxRatePricing {

    public SrcOrderTaxRatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        // The assistant is fetched once, and every entry in the loop shares it.
        MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
        for (CoupleSettleBillEntriesModel model : models) {
            String mainbillentity = (String) model.getValue("mainbillentity");
            Long mianbillId = (Long) model.getValue("mainbillid");
            Long mianEntryId = (Long) model.getValue("mainbillentryid");
            SettleBillEntryModel sourceOrderEntry = null;
            // Exceptions from the lookup are caught for each entry separately, so one entry that
            // cannot be resolved does not stop pricing of the others.
            try {
                sourceOrderEntry = PricingCheckUtils.getSourceOrderEntry(billAssistant, mainbillentity, mianbillId, mianEntryId);

            } catch (Exception e) {
                logFailInfo(logHandler, model.getId(), pricingkey, e.getMessage());
                continue;
            }

            // The order entry's taxrateid value is used as-is. Null means the order has no tax
            // rate, and the entry is skipped.
            DynamicObject orderTaxRate = (DynamicObject) sourceOrderEntry.getValue("taxrateid");
            if (orderTaxRate == null) {
                String failReason = ResManager.loadKDString("来源订单单据税率字段值为空。", "SrcOrderTaxrateIsNull", "scmc-ism-form");
                logFailInfo(logHandler, model.getId(), pricingkey, failReason);
                continue;
            }

            setTaxRateAndLog(orderTaxRate, model, logHandler, pricingkey);
            ids.add(model.getId());
        }

        return ids;
    }

}
