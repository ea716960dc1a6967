/*
 * Gets cost prices for settlement couples from the cost accounting service CalCostPriceService.
 * build loads, once per mapping config, which bill fields the service needs for each bill entity
 * and sorts them into header and entry field maps. doQuote then builds one parameter map per
 * couple from its supplier-side entry and sends all of them in a single getPrice call. It records
 * each couple's price, currency and unit in pricingResult, or a reason in failInfos, both keyed by
 * the couple's id string. Instances come only from build, because buildParam reads the field maps.
 */
package kd.scmc.ism.common.model.assist;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 
 * desc:取成本价策略辅助类
 */
public class SettleCostAsisstant extends AbstractPrcingAssistant {

	/** 单据实体标识-核算单据表头字段 */
	private Map<String, Map<String, String>> costHeadBillFieldMap = null;

	/** 单据实体标识-核算单据分录字段 */
	private Map<String, Map<String, String>> costEntryBillFieldMap = null;

	/**
	 * Gives the settlement entry key for each bill entity; it is set once by the constructor.
	 */
	private SettleBillMapCfg mapCfg;

	/**
	 * 构造辅助类
	 * 
	 * @param mapCfg
	 *            结算单据映射配置
	 * @return 核价辅助类
	 */
	public static SettleCostAsisstant build(final SettleBillMapCfg mapCfg) {
		SettleCostAsisstant assist = new SettleCostAsisstant(mapCfg);
		// Both field maps stay null until this call, and buildParam would fail reading them, so
		// loading must happen before the instance is handed out.
		assist.loadCostBillFieldMap();
		return assist;
	}

	private SettleCostAsisstant(final SettleBillMapCfg mapCfg) {
		this.mapCfg = mapCfg;
	}

	private void loadCostBillFieldMap() {
		Set<String> billEntitys = mapCfg.getBillEntitys();
		// Makes one remote call asking, for each bill entity, for its map from cost field key to
		// settlement bill field key.
		Map<String, Map<String, String>> resultMapping = (Map<String, Map<String, String>>) DispatchServiceHelper
				.invokeBizService("fi", "cal", "CalCostPriceService", "getBillFields",
						new Object[] { new HashSet<>(billEntitys) });
		// The maps are created before the empty check. If the service returns nothing, later
		// lookups then find empty maps and buildParam reports a missing configuration instead of
		// failing on null.
		costHeadBillFieldMap = new HashMap<>(16);
		costEntryBillFieldMap = new HashMap<>(16);
		if (CommonUtils.mapIsEmpty(resultMapping)) {
			return;
		}
		// 遍历每个单据实体的配置分别存入表头map 、分录map中
		for (Entry<String, Map<String, String>> entity : resultMapping.entrySet()) {
			String entityName = entity.getKey();
			// Gives the settlement entry key for this entity, used to recognise configured fields
			// that sit on the entry.
			String billentryName = mapCfg.getFieldKey(entityName, "billentry");
			parseCalMapField(entityName, entity.getValue(), billentryName);
		}
	}

	/**
	 * 解析成本核算服务配置字段
	 * 
	 * @param key
	 *            单据实体标识
	 * @param value
	 *            核算单据字段-结算单据字段
	 * @param billentryName
	 *            结算单据分录Key
	 */
	private void parseCalMapField(final String key, final Map<String, String> value, final String billentryName) {
		// Loads the entity metadata, against which each configured bill field is resolved.
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(key);
		String entityName = dataEntityType.getName();
		Map<String, String> headMap = new HashMap<>(16);
		Map<String, String> entryMap = new HashMap<>(16);
		for (Entry<String, String> fieldKeys : value.entrySet()) {
			String costfieldKey = fieldKeys.getKey();
			String billfieldKey = fieldKeys.getValue();
			IDataEntityProperty findProperty = dataEntityType.findProperty(billfieldKey);
			// The property's parent decides where the field goes. A parent named like the entity
			// means a header field, and a parent named like the settlement entry means an entry
			// field. Fields on any other level, or with an empty parent name, are dropped.
			String parentKey = findProperty.getParent().getName();
			if (StringUtils.isEmpty(parentKey)) {
				continue;
			}
			if (parentKey.equals(entityName)) {
				headMap.put(costfieldKey, billfieldKey);
			} else if (parentKey.equals(billentryName)) {
				// Entry fields keep only the last segment of their key, because getPricingParam
				// reads them straight from the entry object. Header keys are kept whole.
				entryMap.put(costfieldKey, DynamicObjectUtil.getLastKey(billfieldKey));
			}
		}
		// The maps are keyed by the metadata name, which buildParam matches against the bill's
		// entity type.
		costHeadBillFieldMap.put(entityName, headMap);
		costEntryBillFieldMap.put(entityName, entryMap);
	}

	/**
	 * 
	 * 获取缓存key去重结算单据id
	 * 
	 * @param model
	 * @return
	 */
	@Override
	protected String getCacheKey(final CoupleSettleBillEntriesModel model) {
		// Uses one key per couple id, so results and failures are kept per couple.
		return String.valueOf(model.getId());
	}

	/**
	 * 
	 * 根据分录去核算成本价格
	 */
	@Override
	protected void doQuote() {
		// Only couples whose parameters were built enter prepareEntry. A couple failing buildParam
		// gets its message in failInfos and is left out of the service call.
		List<CoupleSettleBillEntriesModel> prepareEntry = new ArrayList<>(cpBills.size());
		Map<Long, Map<String, Object>> allparams = new HashMap<>(cpBills.size());
		for (CoupleSettleBillEntriesModel entryModel : cpBills.values()) {
			try {
				Map<String, Object> params = buildParam(entryModel);
				prepareEntry.add(entryModel);
				allparams.put(entryModel.getId(), params);
			} catch (KDBizException e) {
				failInfos.put(getCacheKey(entryModel), e.getMessage());
			}
		}
		// Every queued couple is now prepared or failed, so the queue is emptied, as the policy
		// assistants empty theirs, and a later quote sends only the couples queued after it.
		cpBills.clear();
		// 调用核算成本价取价
		Map<Object, Map<String, Object>> costPriceResult = new HashMap<>();
		// Sends all parameter maps in one call, keyed by couple id. Any exception marks every
		// prepared couple as failed with the same reason and ends the quote, so no partial results
		// are recorded.
		try {
			log.info("组织间结算：调用核算成本价取价服务参数：" + allparams);
			costPriceResult = (Map<Object, Map<String, Object>>) DispatchServiceHelper.invokeBizService("fi", "cal",
					"CalCostPriceService", "getPrice", new Object[] { allparams });
			log.info("组织间结算：调用核算成本价取价服务结果：" + costPriceResult);
		} catch (Exception e) {
			log.error("组织间结算：调用核算成本价取价服务异常：" + ExceptionUtils.getExceptionStackTraceMessage(e));
			for (CoupleSettleBillEntriesModel entryModel : prepareEntry) {
				failInfos.put(getCacheKey(entryModel), PricingLang.pricingCallFail(e));
			}
			return;
		}
		for (CoupleSettleBillEntriesModel entryModel : prepareEntry) {
			Map<String, Object> result = costPriceResult.get(entryModel.getId());
			String cacheKey = getCacheKey(entryModel);
			// A missing or empty result for a couple records the empty-result failure and moves to
			// the next couple.
			if (CommonUtils.mapIsEmpty(result)) {
				// 核算取价返回结果为空。
				String failReason = ResManager.loadKDString("核算取价返回结果为空。", "CostPricingReturnNull", "scmc-ism-form");
				failInfos.put(cacheKey, failReason);
				continue;
			}
			Object price = result.get("price");
			Object currencyId = result.get("currency");
			Object unitId = result.get("unit");
			// 核算取价未返回价格或对应币种，无法进行汇率换算。
			if (price != null && currencyId != null) {
				Map<String, Object> quoteValues = new HashMap<>(16);
				// A price that is not a BigDecimal is parsed as a long; for example, an Integer 25
				// becomes BigDecimal 25.
				if (!(price instanceof BigDecimal)) {
					price = BigDecimal.valueOf(Long.parseLong(price.toString()));
				}
				quoteValues.put("unit", unitId);
				quoteValues.put("settlecy", currencyId);
				// The same cost price fills both priceandtax and price.
				quoteValues.put("priceandtax", price);
				quoteValues.put("price", price);
				pricingResult.put(cacheKey, quoteValues);
			} else {
				String failReason = ResManager.loadKDString("核算取价未返回价格或对应币种，无法进行汇率换算。", "CostPricingNotReturnCurrency",
						"scmc-ism-form");
				failInfos.put(cacheKey, failReason);
			}
		}
	}

	/**
	 * 
	 * 构建参数
	 * 
	 * @throws KDBizException
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> buildParam(final CoupleSettleBillEntriesModel cpModels) throws KDBizException {
		// Parameters always come from the supplier-side entry and its bill. Without that entry the
		// couple fails through KDBizException, which doQuote catches.
		SettleBillEntryModel supGenEntry = cpModels.getSupBillModel();
		if (supGenEntry == null) {
			// 供方分录缺失，无法获取核算成本价格。
			String failReason = ResManager.loadKDString("供方分录缺失，无法获取核算成本价格。", "NotSupplierEntry", "scmc-ism-form");
			throw new KDBizException(failReason);
		}
		SettleBillModel billModel = supGenEntry.getBillModel();
		String billEntityType = billModel.getBillEntityType();
		// Header values are added first, so an entry value with the same cost key overwrites them.
		Map<String, Object> params = new HashMap<>(16);
		// 补充表头字段参数
		params.putAll(getPricingParam(supGenEntry.getBillModel(), costHeadBillFieldMap.get(billEntityType)));
		// 补充分录字段参数
		params.putAll(getPricingParam(supGenEntry, costEntryBillFieldMap.get(billEntityType)));
		// An empty map means no configured field exists for this bill type, so the couple fails
		// here rather than calling the service with no fields.
		if (CommonUtils.mapIsEmpty(params)) {
			// 没有在核算配置参数，取核算成本价失败。
			String failReason = ResManager.loadKDString("没有在核算配置参数，取核算成本价失败。", "NotCostPricingParamConfig", "scmc-ism-form");
			throw new KDBizException(failReason);
		}
		// 核算取价接口参数entityobject为单据实体标识
		params.put("entityobject", billEntityType);
		return params;
	}

	private Map<String, Object> getPricingParam(final ISettleBillModel model, final Map<String, String> billKeyMap) {
		// Returns an empty map when no mapping exists for this bill type, which yields no
		// parameters.
		if (CommonUtils.mapIsEmpty(billKeyMap)) {
			return new HashMap<>();
		}
		Map<String, Object> paramMap = new HashMap<>(billKeyMap.size());
		for (Entry<String, String> headMap : billKeyMap.entrySet()) {
			String key = headMap.getKey();
			// Reads the mapped field from the bill or entry object.
			Object value = model.getObj().get(headMap.getValue());
			if (value instanceof DynamicObject) {
				// Referenced objects are replaced by the primary key of their material master
				// object, so the service receives ids rather than objects.
				value = DynamicObjectUtil.getPkValue(DynamicObjectUtil.getMaterialMasterObject((DynamicObject) value));
			}
			paramMap.put(key, value);
		}
		return paramMap;
	}
}
