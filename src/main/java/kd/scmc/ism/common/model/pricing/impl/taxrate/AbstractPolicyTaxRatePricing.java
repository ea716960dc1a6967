/*
 * Sets tax rates from a pricing policy and leaves the choice of policy assistant to subclasses
 * through getPolicyAssistant. The assistant is given the whole batch to preload before the loop.
 * Each entry's quoted tax rate id is then read and either applied through setTaxRateAndLog or
 * logged as a failure.
 */
package kd.scmc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.AbstractPolicyPricingAssistant;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 策略定价
 * 
 *
 */
public abstract class AbstractPolicyTaxRatePricing extends AbstractTaxRatePricing {

	public AbstractPolicyTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		AbstractPolicyPricingAssistant policyService = getPolicyAssistant();
		// The whole collection is passed to preLoad before any per-entry getQuoteValue call.
		policyService.preLoad(models);
		for (CoupleSettleBillEntriesModel model : models) {
			Long taxRate = (Long) policyService.getQuoteValue(model, "taxrateid");
			// A null id and an id of 0 both count as no tax rate found.
			if (taxRate == null || taxRate == 0L) {
				String failInfo = policyService.getFailInfo(model);
				// The assistant's own reason is preferred; the generic tax rate failure text is
				// used only when the assistant gives none.
				if (StringUtils.isEmpty(failInfo)) {
					failInfo = PricingLang.taxrateFail();
				}
				// Logs under the taxrate type directly instead of going through logFailInfo.
				logHandler.logFailInfo("taxrate", model.getId(), pricingkey, failInfo);
				continue;
			}

			setTaxRateAndLog(taxRate, model, logHandler, pricingkey);
			ids.add(model.getId());
		}

		return ids;
	}

	protected abstract AbstractPolicyPricingAssistant getPolicyAssistant();
}
