/*
 * Variant of source bill pricing that passes the tax-exclusive price as both price arguments of
 * setPriceAndLog, so the tax-inclusive value is dropped.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;

import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 来源单据价-按照无税定价Pricing。
 * 
 *
 */
public class SrcBillPricePricingByPrice extends SrcBillPricePricing {

	public SrcBillPricePricingByPrice(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	protected void setPriceAndLog(BigDecimal taxprice, BigDecimal price, long currencyId, CoupleSettleBillEntriesModel model,
			PricingLogHandler logHandler, String pricingkey) {
		// For example, tax price 11.30 and price 10 are forwarded as 10 and 10.
		super.setPriceAndLog(price, price, currencyId, model, logHandler, pricingkey);
	}
}
