/*
 * Contract-price pricing for sales. It supplies the sales policy assistant from the service
 * context, which the base class fetches once per handlePricing run to drive the shared policy
 * lookup.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.ism.common.model.assist.SalPolicyAssistant;

/**
 * 销售根据合约价取价
 * 
 *
 */
public class SettleSalPolicyPricePricing extends AbstractPolicyPricePricing {
	public SettleSalPolicyPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}


	@Override
	protected AbstractPolicyPricingAssistant getPolicyAssistant() {
		return this.getServiceContext().getService(SalPolicyAssistant.class);
	}
}
