/*
 * Writes pricing results back in the same way as ValueWriteBackAction, but skips the step when the
 * parent skips it or the request has been marked as a pricing failure.
 */
package kd.scmc.ism.business.action.impl.pricing;

/**
 * 取值结果回写action，取价失败时跳过
 */
public class PricingValueWriteBackAction extends ValueWriteBackAction {

	@Override
	protected boolean isSkipAction() {
		return super.isSkipAction() || isPricingFail();
	}

	protected boolean isPricingFail() {
		// Only a stored Boolean TRUE counts as a failure. A missing or different value lets the
		// write-back run.
		return Boolean.TRUE.equals(getReqContext().getCustomParam("PricingFailMark"));
	}
	
	
}
