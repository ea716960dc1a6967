/*
 * Prices each settlement entry pair from the price on its source business bill entry. For each
 * pair it checks, in order, that a source entry exists, that the mapping config maps a
 * tax-inclusive or tax-exclusive price field for the source bill's entity type, and that at least
 * one of those prices has a value. Any failing step logs a reason and skips the entry. Entries
 * that pass go through validateZeroPrice and are priced with the source bill's settlement currency
 * and the source entry's unit.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 来源单据价定价。
 * 
 *
 */
public class SrcBillPricePricing extends AbstractPricePricing {

	public SrcBillPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {

		Set<Long> ids = new HashSet<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();
		// The mapping config is fetched once per call and shared by every entry in the loop.
		SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();
		for (CoupleSettleBillEntriesModel model : models) {

			SettleBillEntryModel srcBillEntryModel = model.getSrcBillModel();
			// Both the source entry id and the loaded source entry model must be present; a
			// missing id and a missing model are logged with the same reason.
			Long srcEntry = (Long) model.getValue("srcbillentryid");
			// 来源单据分录
			if (CommonUtils.idIsNull(srcEntry) || srcBillEntryModel == null) {
				String failReason = ResManager.loadKDString("来源业务单据分录为空。", "BizBillEntryIsNull", "scmc-ism-form");
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}

			SettleBillModel srcbillModel = model.getBillModel().getSrcBillModel();
			String taxPriceKey = mapCfg.getFieldKey(srcbillModel.getBillEntityType(), "priceandtax");
			String priceKey = mapCfg.getFieldKey(srcbillModel.getBillEntityType(), "price");
			// The entry is rejected only when neither price field is mapped; one mapped field is
			// enough to continue.
			if (StringUtils.isEmpty(taxPriceKey) && StringUtils.isEmpty(priceKey)) {
				String failReason = PricingLang.bizBillPriceKeyNotConfig();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}

			BigDecimal taxprice = (BigDecimal) srcBillEntryModel.getValue("priceandtax");
			BigDecimal price = (BigDecimal) srcBillEntryModel.getValue("price");
			// Either price alone may be null here; for example, price 10 with a null tax price
			// still reaches the zero-price check.
			if (price == null && taxprice == null) {
				String failReason = PricingLang.bizBillPriceIsNull();
				logFailInfo(logHandler, model.getId(), pricingkey, failReason);
				continue;
			}

			if (validateZeroPrice(pricingkey, logHandler, model, taxprice, price)) {
				// The currency comes from the source bill header, while the unit comes from the
				// source entry.
				DynamicObject srcCurrency = (DynamicObject) srcbillModel.getValue("settlecy");
				DynamicObject unit = (DynamicObject) srcBillEntryModel.getValue("unit");
				setPriceAndLog(taxprice, price, DynamicObjectUtil.getPkValue(srcCurrency), DynamicObjectUtil.getPkValue(unit),
						model, logHandler, pricingkey);
				// Only entries that reach this point are returned; entries with logged failures
				// are left out of the id set.
				ids.add(model.getId());
			}
		}

		return ids;
	}
}
