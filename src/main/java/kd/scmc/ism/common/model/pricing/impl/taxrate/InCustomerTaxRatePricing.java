/*
 * Sets each entry pair's tax rate from the default tax rate of the inner customer of the
 * demand-side settlement organization on its bill. The org assistant resolves that customer. If
 * there is no customer, or the customer has no tax rate, a reason is logged and the entry is
 * skipped. The ids of entries that got a rate are returned.
 */
package kd.scmc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.OrgAssistant;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 内部客户。
 * 
 *
 */
public class InCustomerTaxRatePricing extends AbstractTaxRatePricing {

	public InCustomerTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {

		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		OrgAssistant orgAssistant = getServiceContext().getOrgAssistant();
		for (CoupleSettleBillEntriesModel model : models) {

			// 需求方结算组织
			Long demandOrg = model.getBillModel().getDemandId();
			// Each entry's lookup uses its own bill's demand organization id.
			DynamicObject innerCustomer = orgAssistant.getInnerCustomerObj(demandOrg);

			if (innerCustomer == null) {
				String failReason = ResManager.loadKDString("需求方结算组织没有内部客户。", "DemandOrgHasNotInnerCustomer", "scmc-ism-form");
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}
			DynamicObject taxrate = innerCustomer.getDynamicObject("taxrate");
			// A customer found without a tax rate gets its own reason, separate from the
			// no-customer case.
			if (taxrate == null) {
				String failReason = ResManager.loadKDString("需求方结算组织的内部客户未设置默认税率。",
						"DemandOrgInnerCustomerNotSetTaxRate", "scmc-ism-form");
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}
			// Uses the object overload, which stores only the tax rate's primary key.
			setTaxRateAndLog(taxrate, model, logHandler, pricingkey);
			ids.add(model.getId());
		}

		return ids;
	}
}
