/*
 * Copies the settlement currency from the source order of each paired model. The model's
 * mainbillentity and mainbillid values are passed, with the service context's bill assistant, to
 * PricingCheckUtils.getSourceOrder. Models whose lookup throws KDBizException, or whose order has
 * an empty settlecy, are logged and skipped. The rest get the order's currency set and logged, and
 * their ids are returned.
 */
package kd.scmc.ism.common.model.pricing.impl.currency;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.utils.PricingCheckUtils;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * @Desc 确定结算币 - 来源订单结算币
 */

public class SrcOrderCurrencyPricing extends AbstractCurrencyPricing {
    public SrcOrderCurrencyPricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }
    @Override
    public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models, ISMRequestContext context) {
        Set<Long> ids = new HashSet<>(models.size());
        PricingLogHandler logHandler = context.getPricingLogHandler();
        MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
        for (CoupleSettleBillsModel model : models) {
            String mainbillentity = (String) model.getValue("mainbillentity");
            Long mianbillId = (Long) model.getValue("mainbillid");
            SettleBillModel mainBillObj = null;
            // The lookup reports failure by throwing KDBizException. Catching it here lets the
            // loop continue with the next model, and the exception message becomes the logged
            // failure reason.
            try {
                mainBillObj = PricingCheckUtils.getSourceOrder(billAssistant, mainbillentity, mianbillId);
            } catch (KDBizException e) {
                logFailInfo(logHandler, model.getId(), pricingkey, e.getMessage());
                continue;
            }
            // mainBillObj is assigned only when getSourceOrder returns without throwing; its
            // settlecy value is read as a currency object.
            DynamicObject orderCurrency = (DynamicObject) mainBillObj.getValue("settlecy");
            // An order whose settlecy is empty is logged as a failure and skipped, leaving the
            // model's currency unchanged.
            if (orderCurrency == null) {
                String failReason = ResManager.loadKDString("来源订单单据结算币字段值为空。", "SrcOrderCurrencyIsNull", "scmc-ism-form");
                logFailInfo(logHandler, model.getId(), pricingkey, failReason);
                continue;
            }
            setCurrencyAndLog(orderCurrency, model, logHandler, pricingkey);
            ids.add(model.getId());
        }
        return ids;
    }
}
