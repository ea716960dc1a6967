/*
 * Prices entries from settlement cost through the service context's cost assistant, which is
 * preloaded with the whole batch. Each entry needs both a cost price and a currency from the
 * assistant. After the zero-price rule check, the single cost price is stored as both the
 * tax-inclusive and the tax-exclusive price.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.SettleCostAsisstant;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 按照成本取价
 * 
 *
 */
public class SettleCostPricePricing extends AbstractPricePricing {

	public SettleCostPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * 成本取价
	 * @param pricingkey       计价活动候key
	 * @param models           分录模型
	 * @param context          分录上下文
	 * @return 已处理成功的分录id集合
	 */
	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models, ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();

		SettleCostAsisstant scAssistant = this.getServiceContext().getSettleCostAssistant();
		scAssistant.preLoad(models);

		for (CoupleSettleBillEntriesModel entryModel : models) {
			BigDecimal price = (BigDecimal) scAssistant.getQuoteValue(entryModel, "price");
			Long currencyId = (Long) scAssistant.getQuoteValue(entryModel, "settlecy");

			// A missing currency also fails the entry, because no fallback to the bill currency is
			// applied here.
			if (price == null || currencyId == null) {
				String failInfo = scAssistant.getFailInfo(entryModel);
				if(StringUtils.isEmpty(failInfo)){
					failInfo = PricingLang.priceFail();
				}
				logFailInfo(logHandler, entryModel.getId(), pricingkey, failInfo);
				continue;
			}

			// The same value is passed as both prices, so when zero is forbidden an entry fails
			// whenever its cost is zero.
			if (validateZeroPrice(pricingkey, logHandler, entryModel, price, price)) {
				// The unit defaults to 0 when the assistant gives none.
				Long unitId = scAssistant.getQuoteValue(entryModel, "unit",0L);
				setPriceAndLog(price, price, currencyId,unitId,entryModel, logHandler, pricingkey);
				ids.add(entryModel.getId());
			}
		}
		 
		return ids;
	}
}
