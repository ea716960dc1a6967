/*
 * Prices each settlement entry pair with the fixed price held on its matched price-rule entry. The
 * rule entry's price is checked by validateZeroPrice from the base class. It is then written in
 * the settlement bill's currency through setPriceAndLog. The returned set holds only the ids of
 * entries that passed the check.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 指定价定价。
 * 
 *
 */
public class SpecifyPricePricing extends AbstractPricePricing {

	public SpecifyPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {

		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		for (CoupleSettleBillEntriesModel model : models) {

			// 根据结算单分录查询 结算单对应的规则分录。
			DynamicObject priceRuleEntryObj = model.getPriceRuleEntryObj();
			// Only the rule entry's price field is read, so the zero check below gets this one
			// value as both price arguments.
			BigDecimal price = priceRuleEntryObj.getBigDecimal("price");

			if (validateZeroPrice(pricingkey, logHandler, model, price, price)) {
				setPriceAndLog(price, model.getBillModel().getSettleCurrencyId(), model, logHandler, pricingkey);
				ids.add(model.getId());
			}
		}

		return ids;
	}
}
