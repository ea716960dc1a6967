/*
 * Computes settlement values in four passes, each driven by the options of one multi-select field
 * on the settle rule entity. Exchange rate and currency are set per bill pair. The chosen settle
 * currency is then put on each bill model. After that, settle price and tax rate are set per
 * entry. Each pass logs the result that its type log handler holds.
 */
package kd.scmc.ism.business.action.impl.pricing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.MulComboProp;
import kd.scmc.ism.common.model.level.BasePriceLevelModel;
import kd.scmc.ism.common.model.level.CurrencySrcLevelModel;
import kd.scmc.ism.common.model.level.ExrateSrcLevelModel;
import kd.scmc.ism.common.model.level.SettlePriceSrcLevelModel;
import kd.scmc.ism.common.model.level.TaxSrcLevelModel;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.model.log.PricingTypeLogHandler;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 取值action 主要根据取值配置方案计算组织间结算价、组织间结算币别、汇率、税率等
 */
public class SettlePricingAction extends AbstractPricingAction {

	/**
	 * The rule entity metadata is loaded once per instance. getPricingKeyValue reads the combo
	 * options of its fields.
	 */
	private BasedataEntityType entity = (BasedataEntityType) EntityMetadataCache
			.getDataEntityType("ism_interorgsettlerule");

	@Override
	protected void doAction() {
		List<CoupleSettleBillsModel> cpBillInfos = getReqContext().getSupDemBillInfos();
		// All entries from all pairs are flattened into one list, so the entry-level passes each
		// run as one batch. The value 16 is only an initial capacity.
		List<CoupleSettleBillEntriesModel> cpBillEntries = new ArrayList<CoupleSettleBillEntriesModel>(
				cpBillInfos.size() * 16);
		for (CoupleSettleBillsModel cpBillModel : cpBillInfos) {
			cpBillEntries.addAll(cpBillModel.getEntries());
		}
		PricingLogHandler logHandler = getReqContext().getPricingLogHandler();
		// With no pairs, both bill-level passes are skipped, and the entry list is empty as well.
		if (CommonUtils.collectionIsNotEmpty(cpBillInfos)) {
			BasePriceLevelModel<CoupleSettleBillsModel> exrateModel = new ExrateSrcLevelModel(getServiceContext());
			exrateModel.initPricingKeyMap(getPricingKeyValue("exratesrc"));
			exrateModel.bacthProcessing(getReqContext(), cpBillInfos);
			PricingTypeLogHandler exrateLog = logHandler.getTypeLogHandler("exrate");
			log.info("组织间结算 取汇率：" + exrateLog.getLogInfo());

			BasePriceLevelModel<CoupleSettleBillsModel> currencyModel = new CurrencySrcLevelModel(getServiceContext());
			currencyModel.initPricingKeyMap(getPricingKeyValue("currencysource"));
			currencyModel.bacthProcessing(getReqContext(), cpBillInfos);
			PricingTypeLogHandler currencyLog = logHandler.getTypeLogHandler("currency");
			log.info("组织间结算 取币别：" + currencyLog.getLogInfo());
		}

		// This runs after the bill-level passes and before the entry-level passes, so the entry
		// passes find settlecy already set on each bill model.
		preSetCurrency(cpBillInfos);

		if (CommonUtils.collectionIsNotEmpty(cpBillEntries)) {
			BasePriceLevelModel<CoupleSettleBillEntriesModel> settlePrice = new SettlePriceSrcLevelModel(
					getServiceContext());
			settlePrice.initPricingKeyMap(getPricingKeyValue("settlesource"));
			settlePrice.bacthProcessing(getReqContext(), cpBillEntries);
			PricingTypeLogHandler priceLog = logHandler.getTypeLogHandler("price");
			log.info("组织间结算 取价格：" + priceLog.getLogInfo());

			BasePriceLevelModel<CoupleSettleBillEntriesModel> taxModel = new TaxSrcLevelModel(getServiceContext());
			taxModel.initPricingKeyMap(getPricingKeyValue("taxsource"));
			taxModel.bacthProcessing(getReqContext(), cpBillEntries);
			PricingTypeLogHandler taxRateLog = logHandler.getTypeLogHandler("taxrate");
			log.info("组织间结算 取税率：" + taxRateLog.getLogInfo());
		}
	}

	private void preSetCurrency(List<CoupleSettleBillsModel> cpBillInfos) {
		DynamicObjectCacheMapper doMapper = getServiceContext().getService(DynamicObjectCacheMapper.class);
		for (CoupleSettleBillsModel cpBillsModel : cpBillInfos) {
			DynamicObject settleCurrency = doMapper.get("bd_currency", cpBillsModel.getSettleCurrencyId());
			// If the currency id is not in the cache, the pair's models keep their current
			// settlecy.
			if (settleCurrency == null) {
				continue;
			}
			for (SettleBillModel billModel : cpBillsModel.getModels()) {
				billModel.setValueToObj("settlecy", settleCurrency);
			}
		}
	}

	public Map<String, String> getPricingKeyValue(String fieldKey) {
		// The cast needs the field to be a multi-select combo. A missing field or another property
		// type fails here instead of returning an empty map.
		ComboProp prop = (MulComboProp) entity.findProperty(fieldKey);
		List<ValueMapItem> comboItems = prop.getComboItems();
		Map<String, String> keyValue = new HashMap<String, String>(16);
		for (ValueMapItem valueMapItem : comboItems) {
			// Each option value maps to its name in the current locale. A duplicated value keeps
			// the last name.
			keyValue.put(valueMapItem.getValue(), valueMapItem.getName().getLocaleValue());
		}
		return keyValue;
	}

}
