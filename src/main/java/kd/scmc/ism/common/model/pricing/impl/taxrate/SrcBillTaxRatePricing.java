/*
 * Copies the tax rate from each settlement entry's source business bill entry onto that entry.
 * Three checks run in order for every entry. First, the source entry id and the source entry model
 * must both exist. Second, the source bill's entity type must have a taxrateid field configured.
 * Third, that field's value on the source entry must be non-null. The first check that fails logs
 * its reason under the taxrate field, and the entry is skipped. Ids of entries that pass all three
 * checks are returned.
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
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 来源业务单据取价
 */
public class SrcBillTaxRatePricing extends AbstractTaxRatePricing {

    public SrcBillTaxRatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillEntriesModel model : models) {
            SettleBillEntryModel srcEntryBillModel = model.getSrcBillModel();
            // The stored source entry id and the loaded source entry model are both required. If
            // either is missing, the entry fails with the same reason.
            Long srcEntry = (Long) model.getValue("srcbillentryid");
            if (CommonUtils.idIsNull(srcEntry) || srcEntryBillModel == null) {
                String failReason = ResManager.loadKDString("来源业务单据分录为空。", "BizBillEntryIsNull", "scmc-ism-form");
                logHandler.logFailInfo("taxrate", model.getId(), pricingkey, failReason);
                continue;
            }

            SettleBillModel srcbillModel = model.getBillModel().getSrcBillModel();
            // The field mapping is checked before the value is read, so an unconfigured field is
            // reported separately from a configured but empty one.
            if (!isConfigField(srcbillModel.getBillEntityType(), "taxrateid")) {
                String failReason = ResManager.loadKDString("来源业务单据没有配置税率字段。", "BizBillTaxRateKeyNotConfig", "scmc-ism-form");
                logHandler.logFailInfo("taxrate", model.getId(), pricingkey, failReason);
                continue;
            }

            DynamicObject taxRateObj = (DynamicObject) srcEntryBillModel.getValue("taxrateid");
            if (CommonUtils.isNull(taxRateObj)) {
                String failReason = ResManager.loadKDString("来源业务单据税率字段值为空。", "BizBillTaxRateIsNull", "scmc-ism-form");
                logHandler.logFailInfo("taxrate", model.getId(), pricingkey, failReason);
                continue;
            }

            // The whole tax rate object from the source entry is passed on, not just its id.
            setTaxRateAndLog(taxRateObj, model, logHandler, pricingkey);
            ids.add(model.getId());
        }

        return ids;
    }

}
