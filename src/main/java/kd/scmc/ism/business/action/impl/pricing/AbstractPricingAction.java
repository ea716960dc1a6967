/*
 * Base for pricing actions: they skip when the base check says so, when the request has no
 * supply/demand bill pairs, or when an earlier action flagged pricing failure.
 */
package kd.scmc.ism.business.action.impl.pricing;

import kd.scmc.ism.business.action.AbstractSettleAction;

/**
 * <br>
 * 数据定价
 * 
 */
public abstract class AbstractPricingAction extends AbstractSettleAction {
    @Override
    protected boolean isSkipAction() {
        return super.isSkipAction() || getReqContext().getSupDemBillInfos().isEmpty() || isPricingFail();
    }

    protected void markPricingFail() {
        // The flag lives in request custom params, so later actions in the same request see it.
        getReqContext().putCustomParam("PricingFailMark", Boolean.TRUE);
    }
    
    protected boolean isPricingFail() {
        return Boolean.TRUE.equals(getReqContext().getCustomParam("PricingFailMark"));
    }
}
