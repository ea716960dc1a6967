/*
 * Sets each entry pair's tax rate from the default tax rate of the inner supplier of the
 * supply-side settlement organization on its bill. The org assistant resolves that supplier. If
 * there is no supplier, or the supplier has no tax rate, a reason is logged and the entry is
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
 * 内部供应商。
 * 
 *
 */
public class InSupplierTaxRatePricing extends AbstractTaxRatePricing {

	public InSupplierTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {

		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();

		OrgAssistant orgAssistant = getServiceContext().getOrgAssistant();
		for (CoupleSettleBillEntriesModel model : models) {

			// 供应方结算组织
			Long supplierOrg = model.getBillModel().getSupplierId();
			// Each entry's lookup uses its own bill's supplier organization id.
			DynamicObject innerSupplier = orgAssistant.getInnerSupplier(supplierOrg);

			if (innerSupplier == null) {
				String failReason = ResManager.loadKDString("供应方结算组织没有内部供应商。", "SupplierOrgHasNotInnerSupplier",
						"scmc-ism-form");
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}
			DynamicObject taxrate = innerSupplier.getDynamicObject("taxrate");
			// A supplier found without a tax rate gets its own reason, separate from the
			// no-supplier case.
			if (taxrate == null) {
				String failReason = ResManager.loadKDString("供应方结算组织的内部供应商未设置默认税率。", "SupplierOrgInnerSupplierNotSetTaxRate",
						"scmc-ism-form");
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
