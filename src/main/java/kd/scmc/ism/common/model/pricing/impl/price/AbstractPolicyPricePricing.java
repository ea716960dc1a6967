/*
 * Prices entries from a price policy (contract price) through an assistant that the subclass
 * supplies. The assistant is preloaded with the whole batch before the per-entry lookups. An entry
 * fails when the policy yields neither a tax-inclusive nor a tax-exclusive price, or when both are
 * zero and the rule forbids zero. Otherwise the prices, currency and unit are written to the
 * model.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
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
 * 合约价取价
 * 
 *
 */
public abstract class AbstractPolicyPricePricing extends AbstractPricePricing {

	public AbstractPolicyPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}
	
	/**
	 * 处理取价
	 * @param pricingkey       计价活动候key
	 * @param models           分录模型
	 * @param context          计价上下文环境
	 * @return 成功计价的分录id集合
	 */
	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();

		AbstractPolicyPricingAssistant policyService = getPolicyAssistant();
		// Called once with the whole batch, before any getQuoteValue call in the loop.
		policyService.preLoad(models);

		for (CoupleSettleBillEntriesModel model : models) {
			BigDecimal taxprice = (BigDecimal) policyService.getQuoteValue(model, "priceandtax");
			BigDecimal price = (BigDecimal) policyService.getQuoteValue(model, "price");
			// One missing price is allowed, because setPriceAndLog copies the present one into the
			// other; for example, taxprice 11.3 with price null stores 11.3 in both fields.
			if (taxprice == null && price == null) {
				String failInfo = policyService.getFailInfo(model);
				if(StringUtils.isEmpty(failInfo)){
					failInfo = PricingLang.priceFail();
				}

				logHandler.logFailInfo("price", model.getId(), pricingkey, failInfo);
				continue;
			}

			if (validateZeroPrice(pricingkey, logHandler, model, taxprice, price)) {
				Long settlecy = (Long) policyService.getQuoteValue(model, "settlecy");
				// A missing or zero policy currency falls back to the settle currency of the bill
				// that owns the entry.
				if (settlecy == null || settlecy.equals(0L)) {
					settlecy = model.getBillModel().getSettleCurrencyId();
				}
				// The unit defaults to 0 when the policy gives none.
				Long unitId = policyService.getQuoteValue(model, "unit",0L);
				setPriceAndLog(taxprice, price, settlecy, unitId, model, logHandler, pricingkey);
				
				ids.add(model.getId());
			}
		}

		return ids;
	}
	
	protected abstract AbstractPolicyPricingAssistant getPolicyAssistant();
}
