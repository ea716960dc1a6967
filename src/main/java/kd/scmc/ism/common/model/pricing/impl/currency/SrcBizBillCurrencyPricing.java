/*
 * Copies the settlement currency from each paired model's source business bill. For every model,
 * three checks run in order: the source bill exists, its entity type maps a settlecy field, and
 * that field holds a value. The first failed check is logged and the model skipped. Otherwise the
 * currency is set and logged and the id is returned.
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
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * @Desc 确定结算币 - 来源业务单据结算币(取单据配置中结算币key对应的字段的值)
 */
public class SrcBizBillCurrencyPricing extends AbstractCurrencyPricing {
    public SrcBizBillCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }
    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        for (CoupleSettleBillsModel model : models) {
            long billId = model.getId();
            SettleBillModel srcBillObj = model.getSrcBillModel();
            // The source bill id is read from the model's own srcbillid value, separately from the
            // loaded source bill model.
            Long srcBillId = (Long) model.getValue("srcbillid");
            // Both the srcbillid value and a loaded source bill model are required; if either is
            // missing, it is reported as the source bill not existing.
            if (CommonUtils.idIsNull(srcBillId) || srcBillObj == null){
                String failReason = ResManager.loadKDString("来源业务单据不存在。", "BizBillNotExist", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            // Checking the mapping first lets an entity type with no settlecy field be reported
            // separately from one whose field is simply empty.
            if (!isConfigField(srcBillObj.getBillEntityType(), "settlecy")) {
                String failReason = ResManager.loadKDString("来源业务单据没有配置结算币字段。", "BizBillCurrencyKeyNotConfig", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            DynamicObject currency = (DynamicObject) srcBillObj.getValue("settlecy");
            if (CommonUtils.isNull(currency)) {
                String failReason = ResManager.loadKDString("来源业务单据结算币字段值为空。", "BizBillCurrencyIsNull", "scmc-ism-form");
                logFailInfo(logHandler, billId, pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(currency, model, logHandler, pricingkey);
            ids.add(billId);
        }
        return ids;
    }
}
