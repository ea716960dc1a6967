/*
 * Base for the pricing steps that set a settle pair's exchange-rate date: a subclass picks the
 * base date and shifts it with getExRateDate by the N that getNDay reads from the matched price
 * rule. Results are reported under the "exrate" pricing type.
 */
package kd.scmc.ism.common.model.pricing.impl.exratedate;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.pricing.impl.AbstractPricing;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 确定汇率日期抽象实现：汇率日期 = 基准日期（业务日期、单据日期或系统日期）+ N天，
 * N取自匹配到的定价规则的“天数”（days）。
 */
public abstract class AbstractExrateDatePricing extends AbstractPricing<CoupleSettleBillsModel> {

	public AbstractExrateDatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * 取定价规则中的天数N；规则未设天数时为0，即取基准日期当天。
	 */
	protected int getNDay(CoupleSettleBillsModel model) {
		DynamicObject priceRule = model.getPriceRuleObj();
		return priceRule == null ? 0 : priceRule.getInt("days");
	}

	/**
	 * 基准日期加N天（N为负时向前），时分秒不变。
	 */
	protected Date getExRateDate(Date date, int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add rolls over month and year ends, e.g. 30 Jan plus 3 days gives 2 Feb.
		calendar.add(Calendar.DAY_OF_MONTH, n);
		return calendar.getTime();
	}

	@Override
	public String getPricingType() {
		return "exrate";
	}
}
