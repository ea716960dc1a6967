/*
 * Shared base for tax rate pricing. It writes a chosen tax rate id onto the entry pair and logs it
 * as a success under the taxrate type, which is also the pricing type it reports.
 */
package kd.scmc.ism.common.model.pricing.impl.taxrate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 定价基类。
 * 
 *
 */
public abstract class AbstractTaxRatePricing extends AbstractPricing<CoupleSettleBillEntriesModel> {

	public AbstractTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	protected void setTaxRateAndLog(DynamicObject taxrate, CoupleSettleBillEntriesModel model, PricingLogHandler logHandler,
			String pricingkey) {
		// Reduces the tax rate object to its primary key, so both overloads end in the same
		// id-based write.
		setTaxRateAndLog(DynamicObjectUtil.getPkValue(taxrate), model, logHandler, pricingkey);
	}

	protected void setTaxRateAndLog(long taxrateId, CoupleSettleBillEntriesModel model, PricingLogHandler logHandler,
			String pricingkey) {
		// The rate is set on the model before the success log is written, so the log records only
		// rates that have been applied.
		model.setTaxRateId(taxrateId);
		logHandler.logSuccessInfo("taxrate", model.getId(), pricingkey, taxrateId);
	}

	@Override
	public String getPricingType() {
		return "taxrate";
	}
}
