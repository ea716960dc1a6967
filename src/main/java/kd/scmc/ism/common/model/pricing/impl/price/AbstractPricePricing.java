/*
 * Common base for entry price strategies. Its setPriceAndLog overloads all lead into one method
 * that writes the tax-inclusive price, price, currency and price unit onto the entry model and
 * logs success under the price type. validateZeroPrice lets subclasses reject all-zero prices
 * unless the entry's price rule allows zero.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 取价顶层类
 * 
 *
 */
public abstract class AbstractPricePricing extends AbstractPricing<CoupleSettleBillEntriesModel> {

	public AbstractPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * Uses the currency object's primary key as a long id; the same price is used both with and
	 * without tax.
	 */
	protected void setPriceAndLog(BigDecimal price, DynamicObject currency, CoupleSettleBillEntriesModel model,
			PricingLogHandler logHandler, String pricingkey) {
		setPriceAndLog(price, DynamicObjectUtil.getPkValue(currency).longValue(), model, logHandler, pricingkey);
	}

	protected void setPriceAndLog(BigDecimal price, long currencyId, CoupleSettleBillEntriesModel model,
			PricingLogHandler logHandler, String pricingkey) {
		setPriceAndLog(price, price, currencyId, model, logHandler, pricingkey);
	}

	/**
	 * Passes unit 0 when the caller has no price unit.
	 */
	protected void setPriceAndLog(BigDecimal taxprice, BigDecimal price, long currencyId,
			CoupleSettleBillEntriesModel model, PricingLogHandler logHandler, String pricingkey) {
		setPriceAndLog(taxprice, price, currencyId, 0, model, logHandler, pricingkey);
	}

	protected void setPriceAndLog(BigDecimal taxprice, BigDecimal price, long currencyId, long unitId,
			CoupleSettleBillEntriesModel model, PricingLogHandler logHandler, String pricingkey) {

		// A null model is ignored silently; if both prices are null, a failure is logged and
		// nothing on the model changes.
		if (model == null) {
			return;
		}
		if (taxprice == null && price == null) {
			logHandler.logFailInfo("price", model.getId(), pricingkey, PricingLang.priceIsNull());
			return;
		}

		// When one price is missing the other fills it, so both stored fields are non-null from
		// this point on.
		if (taxprice == null) {
			taxprice = price;
		}
		if (price == null) {
			price = taxprice;
		}

		model.setPriceUnit(unitId);
		model.setRePrice(price);
		model.setRePriceWithTax(taxprice);
		model.setPriceCurrencyId(currencyId);
		logHandler.logSuccessInfo("price", model.getId(), pricingkey, price);

	}

	@Override
	public String getPricingType() {
		return "price";
	}

	/**
	 * 校验零值价格：不允许零值时，含税单价和单价都为空或零则记录失败并返回false
	 */
	protected boolean validateZeroPrice(String pricingkey, PricingLogHandler logHandler,
			CoupleSettleBillEntriesModel model, BigDecimal taxprice, BigDecimal price) {
		// The pricezero flag on the entry's price-rule row permits a zero price. When it is false,
		// an entry fails only if each price is null or numerically zero. For example, taxprice
		// 0.00 with price null fails, while taxprice 0 with price 5 passes. compareTo treats 0 and
		// 0.00 as equal.
		boolean isPriceZero = model.getPriceRuleEntryObj().getBoolean("pricezero");
		if (!isPriceZero) {
			if ((taxprice == null || taxprice.compareTo(BigDecimal.ZERO) == 0)
					&& (price == null || price.compareTo(BigDecimal.ZERO) == 0)) {
				String failReason = PricingLang.priceIsZero();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				return false;
			}
		}
		return true;
	}
}
