/*
 * Contract-price pricing for purchases, using the purchase policy assistant taken from the service
 * context whenever the base class asks for it.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.PurPolicyAssistant;

public class SettlePurPolicyPricePricing extends AbstractPolicyPricePricing {

    public SettlePurPolicyPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
    protected PurPolicyAssistant getPolicyAssistant() {
    	return this.getServiceContext().getService(PurPolicyAssistant.class);
    }
   
}
