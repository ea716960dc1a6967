/*
 * Base for the steps that choose a settlement currency for a paired settle-bill model. Each
 * subclass resolves a currency and then calls setCurrencyAndLog, which writes the currency id onto
 * the model and records a success entry under the "currency" type with the model id and pricing
 * key.
 */
package kd.scmc.ism.common.model.pricing.impl.currency;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Desc 确定结算币抽象实现
 */


public abstract class AbstractCurrencyPricing extends AbstractPricing<CoupleSettleBillsModel> {
    public AbstractCurrencyPricing (ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    /**
     * Reduces the currency object to its primary key and delegates to the id overload, so both
     * entry points set and log in the same way.
     */
    protected void setCurrencyAndLog(DynamicObject currency, CoupleSettleBillsModel model, PricingLogHandler logHandler, String pricingkey) {
        setCurrencyAndLog(DynamicObjectUtil.getPkValue(currency), model, logHandler, pricingkey);
    }
    protected void setCurrencyAndLog(long currencyId, CoupleSettleBillsModel model, PricingLogHandler logHandler, String pricingkey){
        model.setSettleCurrencyId(currencyId);
        logHandler.logSuccessInfo("currency", model.getId(), pricingkey, currencyId);
    }
    @Override
    public String getPricingType() {
        return "currency";
    }
}
