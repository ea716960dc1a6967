/*
 * Sales-policy tax-rate pricing. It reuses the parent's policy-based tax-rate logic and supplies
 * only the sales policy assistant, which it fetches from the service context.
 */
package kd.scmc.ism.common.model.pricing.impl.taxrate;

import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.ism.common.model.assist.SalPolicyAssistant;

public class SalPolicyTaxRatePricing extends AbstractPolicyTaxRatePricing {

    public SalPolicyTaxRatePricing(ISMServiceContext serviceContext) {
        super(serviceContext);
    }

    @Override
    protected AbstractPolicyPricingAssistant getPolicyAssistant() {
        return getServiceContext().getService(SalPolicyAssistant.class);
    }

}
