/*
 * Variant of source bill pricing that passes the tax-inclusive price as both price arguments of
 * setPriceAndLog, dropping the tax-exclusive value from the source entry.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;

import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 来源单据价-按照含税定价Pricing。
 *
 */
public class SrcBillPricePricingByTaxPrice extends SrcBillPricePricing {

	public SrcBillPricePricingByTaxPrice(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected void setPriceAndLog(BigDecimal taxprice, BigDecimal price, long currencyId, CoupleSettleBillEntriesModel model,
			PricingLogHandler logHandler, String pricingkey) {
		// For example, tax price 11.30 and price 10 are forwarded as 11.30 and 11.30.
		super.setPriceAndLog(taxprice, taxprice, currencyId, model, logHandler, pricingkey);
	}

}
