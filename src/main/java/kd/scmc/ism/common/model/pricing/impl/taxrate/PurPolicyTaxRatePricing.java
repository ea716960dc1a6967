/*
 * Policy tax rate pricing that uses the purchase policy assistant from the service context as the
 * source of quoted tax rates.
 */
package kd.scmc.ism.common.model.pricing.impl.taxrate;

import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.ism.common.model.assist.PurPolicyAssistant;

/**
 * 采购策略定价。
 * 
 *
 */
public class PurPolicyTaxRatePricing extends AbstractPolicyTaxRatePricing {

	public PurPolicyTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected AbstractPolicyPricingAssistant getPolicyAssistant() {
		// Looked up from the service context on each call instead of being kept in a field.
		return getServiceContext().getService(PurPolicyAssistant.class);
	}
}
