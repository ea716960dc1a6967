/*
 * Sets each entry pair's tax rate from the tax rate on the material of its source bill entry, in
 * two passes. The first pass checks the source entry, the mapped material field and the material
 * value, then maps the entry id to the material id. All collected material ids are then loaded in
 * one batch through the cache mapper. The second pass reads each cached material's tax rate and
 * either applies it or logs that the material has none.
 */
package kd.scmc.ism.common.model.pricing.impl.taxrate;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 物料税率定价。
 * 
 *
 */
public class MaterialTaxRatePricing extends AbstractTaxRatePricing {

	public MaterialTaxRatePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {

		Set<Long> ids = new HashSet<>(16);
		SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();
		PricingLogHandler handler = context.getPricingLogHandler();
		// Keyed by entry pair id; only entries that pass every first-pass check are added.
		Map<Long, Object> entryToMaterial = new HashMap<>(models.size());

		for (CoupleSettleBillEntriesModel entryModel : models) {
			// 来源单据-物料
			SettleBillEntryModel srcEntry = entryModel.getSrcBillModel();
			if (srcEntry == null) {
				String failReason = PricingLang.noSrcEntry();
				logFailInfo(handler, entryModel.getId(), pricingkey, failReason);
				continue;
			}

			String materialKey = mapCfg.getFieldKey(srcEntry.getBillEntityType(), "material");
			if (StringUtils.isEmpty(materialKey)) {
				String failReason = PricingLang.notConfigMaterialKey();
				logFailInfo(handler, entryModel.getId(), pricingkey, failReason);
				// 物料栏位没有配置
				continue;
			}

			DynamicObject material = (DynamicObject) srcEntry.getValue("material");
			if (material == null) {
				String failReason = PricingLang.materialIsNull();
				logFailInfo(handler, entryModel.getId(), pricingkey, failReason);
				continue;
			}
			// A material reference of another entity type is replaced by its masterid object, so
			// the id below refers to the master material.
			if (!"bd_material".equals(material.getDataEntityType().getName())) {
				material = material.getDynamicObject("masterid");
			}
			Long matId = material.getLong("id");
			entryToMaterial.put(entryModel.getId(), matId);
		}

		DynamicObjectCacheMapper cacheMapper = getServiceContext().getService(DynamicObjectCacheMapper.class);
		// * 批量加载物料信息，包含税率 （bd_material.taxrate）
		cacheMapper.loadCollection("bd_material", entryToMaterial.values());

		for (CoupleSettleBillEntriesModel entryModel : models) {
			Long matId = (Long) entryToMaterial.get(entryModel.getId());
			// Entries with no map value failed the first pass and were already logged, so they are
			// skipped here without a second log.
			if (CommonUtils.idIsNotNull(matId)) {
				DynamicObject materialObj = cacheMapper.get("bd_material", matId);
				DynamicObject taxRate = materialObj.getDynamicObject("taxrate");
				if (taxRate == null) {
					// * 如果没有找到，记录报错日志，并且返回。跳过当前分录处理。
					String failReason = PricingLang.materialNotConfigTaxRate(materialObj.getString("number"));
					logFailInfo(handler, entryModel.getId(), pricingkey, failReason);
					continue;
				}

				// * 如果找到，则返回当前物料的税率。
				setTaxRateAndLog(taxRate, entryModel, handler, pricingkey);
				ids.add(entryModel.getId());
			}
		}

		return ids;

	}
}
