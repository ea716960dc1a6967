/*
 * Writes the computed settlement values back onto each bill pair and its bill models and entries.
 * First it batch-loads the currencies, tax rates and material unit conversions that the write-back
 * looks up, so the later per-pair gets hit the cache. For each pair it then fixes the settle
 * currency and rate date. It writes base currency, rate table, quotation and exchange rate onto
 * every bill model, then tax rate and price onto entries, and finally calls writeToBill.
 */
package kd.scmc.ism.business.action.impl.pricing;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.assist.OrgAssistant;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.ism.common.model.mapper.MaterialUnitConvertMapper;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 取值结果回写action
 */
public class ValueWriteBackAction extends AbstractPriceAdditionAction {

	@Override
	protected void doAction() {
		// Loading must come first, because the write-back reads currencies and tax rates only from
		// the cache that this fills.
		batchLoadData();
		coupleBillValueWriteBack();
	}

	/**
	 * 预加载一些数据 包括币别、税率、计量单位换算等
	 */
	private void batchLoadData() {
		List<CoupleSettleBillsModel> cpBillModels = getReqContext().getSupDemBillInfos();
		Set<Object> currencyIds = new HashSet<Object>(16);
		Set<Object> taxRateIds = new HashSet<Object>(16);
		Set<Long> matIds = new HashSet<Long>(16);
		for (CoupleSettleBillsModel cpBillsModel : cpBillModels) {
			currencyIds.add(cpBillsModel.getSettleCurrencyId());
			List<CoupleSettleBillEntriesModel> entries = cpBillsModel.getEntries();
			for (CoupleSettleBillEntriesModel cpEntryModel : entries) {
				currencyIds.add(cpEntryModel.getPriceCurrencyId());
				taxRateIds.add(cpEntryModel.getTaxRateId());
				// Materials are collected only for entries that need unit conversion, and the
				// conversion mapper loads only when at least one does.
				if(cpEntryModel.isUnitConvert()) {
					Long matId = DynamicObjectUtil.getMaterialMasterId(((DynamicObject) cpEntryModel.getValue("material")));
					matIds.add(matId);
				}
			}
		}
		DynamicObjectCacheMapper doMapper = getServiceContext().getService(DynamicObjectCacheMapper.class);
		doMapper.load("bd_currency", currencyIds);
		doMapper.load("bd_taxrate", taxRateIds);
		if(!matIds.isEmpty()) {
			MaterialUnitConvertMapper unitConvertMapper = getServiceContext().getService(MaterialUnitConvertMapper.class);
			unitConvertMapper.load(matIds);
		}
	}

	/**
	 * 配对单据数值回填
	 */
	private void coupleBillValueWriteBack() {
		DynamicObjectCacheMapper doMapper = getServiceContext().getService(DynamicObjectCacheMapper.class);
		ExRateCacheMapper exRateService = getServiceContext().getService(ExRateCacheMapper.class);
		OrgAssistant orgAssistant = getServiceContext().getOrgAssistant();
		List<CoupleSettleBillsModel> cpBillModels = getReqContext().getSupDemBillInfos();
		for (CoupleSettleBillsModel cpBillsModel : cpBillModels) {
			SettleBillModel srcBillModel = cpBillsModel.getSrcBillModel();
			// The source bill model gets its rate table initialized as well as each model in the
			// loop below.
			srcBillModel.initExrateTable(orgAssistant);
			Long settleCurrencyId = cpBillsModel.getSettleCurrencyId();
			// 以结算币别为准
			DynamicObject settleCurrency = doMapper.get("bd_currency", settleCurrencyId);
			// If the computed currency is not in the cache, the bill's existing settlecy and its
			// id are used instead, so the rate lookups below still have a currency.
			if (settleCurrency != null) {
				cpBillsModel.setValue("settlecy", settleCurrency);
			} else {
				settleCurrency = (DynamicObject) cpBillsModel.getValue("settlecy");
				settleCurrencyId = DynamicObjectUtil.getPkValue(settleCurrency);
			}
			Date exrateDate = cpBillsModel.getExRateDate();
			// The rate date follows the same rule: a computed date overwrites the bill value, and
			// otherwise the bill's own date is kept.
			if (exrateDate != null) {
				cpBillsModel.setValue("exratedate", exrateDate);
			} else {
				exrateDate = (Date) cpBillsModel.getValue("exratedate");
			}
			// 各协同单的本位币、汇率表、汇率回写
			for (SettleBillModel billModel : cpBillsModel.getModels()) {
				billModel.initExrateTable(orgAssistant);
				long baseCurrencyId = billModel.getBaseCurrencyId();
				DynamicObject baseCurrency = doMapper.get("bd_currency", baseCurrencyId);
				billModel.setValue("basecurrency", baseCurrency);
				long exRateTableId = billModel.getExRateTableId();
				billModel.setValue("exratetable", DynamicObjectUtil.buildObject("bd_exratetable", exRateTableId));
				// Quotation and rate are written only when a settle currency exists. A null rate
				// leaves the existing exchangerate untouched.
				if (settleCurrency != null) {
					String quotation = exRateService.getQuotation(exRateTableId, settleCurrencyId,baseCurrencyId, exrateDate);
					billModel.setValue("quotation", quotation);
					BigDecimal exRate = exRateService.getExRate(exRateTableId, settleCurrencyId,baseCurrencyId, exrateDate);
					if (exRate != null) {
						billModel.setValue("exchangerate", exRate);
					}
				}
			}

			// 分录税率及价格回写
			List<CoupleSettleBillEntriesModel> entries = cpBillsModel.getEntries();
			for (CoupleSettleBillEntriesModel cpEntryModel : entries) {
				long taxRateId = cpEntryModel.getTaxRateId();
				DynamicObject taxReate = doMapper.get("bd_taxrate", taxRateId);
				// A tax rate missing from the cache leaves both tax fields on the entry as they
				// were.
				if(taxReate != null) {
					cpEntryModel.setValue("taxrateid", taxReate);
					cpEntryModel.setValue("taxrate", taxReate.getBigDecimal("taxrate"));
				}
				// Entries that the path-price set holds are not repriced here. All other entries
				// are priced in settle currency as of the rate date.
				if (!getReqContext().getPathPrirce().isContain(cpEntryModel)) {
					handlePrcie(exRateService, settleCurrencyId, exrateDate, cpEntryModel);
				}
			}
			// Each pair is written to its bills only after both its model-level and entry-level
			// values are set.
			cpBillsModel.writeToBill();
		}
	}
}
