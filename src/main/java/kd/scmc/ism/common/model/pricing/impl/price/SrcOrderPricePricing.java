/*
 * Prices each settlement entry pair from the original order entry reached through its main bill.
 * The main bill entity, bill id and entry id stored on the pair are passed with the bill assistant
 * to PricingCheckUtils to find the order entry. If that lookup throws, its message is logged and
 * the entry is skipped. The order entry must then have a mapped price field, a settlement currency
 * and at least one price before validateZeroPrice and setPriceAndLog run. The ids of priced
 * entries are returned.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.PricingCheckUtils;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 原订单价定价。
 * 
 *
 */
public class SrcOrderPricePricing extends AbstractPricePricing {

	public SrcOrderPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {

		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		// The bill assistant and the mapping config are fetched once and reused for every entry.
		MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
		SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();

		for (CoupleSettleBillEntriesModel model : models) {
			String mainbillentity = (String) model.getValue("mainbillentity");
			Long mianbillId = (Long) model.getValue("mainbillid");
			Long mianEntryId = (Long) model.getValue("mainbillentryid");
			SettleBillEntryModel sourceOrderEntry = null;
			try {
				// An exception from the lookup becomes a fail log for this pair only, and the loop
				// continues with the rest of the batch.
				sourceOrderEntry = PricingCheckUtils.getSourceOrderEntry(billAssistant, mainbillentity, mianbillId, mianEntryId);
			} catch (Exception e) {
				logFailInfo(logHandler, model.getId(), pricingkey, e.getMessage());
				continue;
			}

			String taxPriceKey = mapCfg.getFieldKey(sourceOrderEntry.getBillEntityType(), "priceandtax");
			String priceKey = mapCfg.getFieldKey(sourceOrderEntry.getBillEntityType(), "price");
			if (StringUtils.isEmpty(taxPriceKey) && StringUtils.isEmpty(priceKey)) {
				String failReason = PricingLang.srcOrderPriceKeyNotConfig();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}
			DynamicObject orderCurrency = (DynamicObject) sourceOrderEntry.getValue("settlecy");
			BigDecimal taxprice = (BigDecimal) sourceOrderEntry.getValue("priceandtax");
			BigDecimal price = (BigDecimal) sourceOrderEntry.getValue("price");
			// A missing currency fails the entry even when both prices are set; one reason text
			// covers both cases.
			if (orderCurrency == null || (price == null && taxprice == null)) {
				String failReason = PricingLang.srcOrderPriceIsNull();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}

			if (validateZeroPrice(pricingkey, logHandler, model, taxprice, price)) {
				DynamicObject unit = (DynamicObject) sourceOrderEntry.getValue("unit");
				// Unlike source bill pricing, the currency and the unit both come from the order
				// entry itself.
				setPriceAndLog(taxprice, price, DynamicObjectUtil.getPkValue(orderCurrency), DynamicObjectUtil.getPkValue(unit),
						model, logHandler, pricingkey);
				ids.add(model.getId());
			}
		}
		return ids;
	}
}
