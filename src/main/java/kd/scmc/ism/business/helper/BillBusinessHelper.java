/*
 * Loads lightweight bill data and fills in exchange-rate fields on a bill. getSimpleBillInfo loads
 * only id, bill status, main org and bill number, using the field names from each entity's
 * BillEntityType metadata. getBillObjs and getBillStatusInfo run it once per entity type and merge
 * the rows into one map keyed by primary key. handleBillCurInfo uses the context's field mapping
 * and cache services to set the base currency, the exchange rate and optionally the rate table on
 * a bill, based on its main organisation.
 */
package kd.scmc.ism.business.helper;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.model.IsmBizContext;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.model.mapper.CurrencyAndExRateTableCacheMapper;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

public class BillBusinessHelper {

	public static Map<Long, DynamicObject> getBillObjs(Map<String, Set<Long>> entityToIds) {
		// Ids are assumed unique across entity types; a repeated id keeps whichever bill was
		// loaded last.
		Map<Long, DynamicObject> billObjs = new HashMap<>(128);
		for (Map.Entry<String, Set<Long>> entryInfo : entityToIds.entrySet()) {
			DynamicObject[] bills = getSimpleBillInfo(entryInfo.getKey(), entryInfo.getValue());
			for (DynamicObject bill : bills) {
				billObjs.put(DynamicObjectUtil.getPkValue(bill), bill);
			}
		}
		return billObjs;
	}

	public static Map<Long, String> getBillStatusInfo(Map<String, Set<Long>> entityToIds) {
		Map<Long, String> billStatusInfo = new HashMap<>(128);
		for (Map.Entry<String, Set<Long>> entryInfo : entityToIds.entrySet()) {
			DynamicObject[] bills = getSimpleBillInfo(entryInfo.getKey(), entryInfo.getValue());
			for (DynamicObject bill : bills) {
				billStatusInfo.put(DynamicObjectUtil.getPkValue(bill), bill.getString("billstatus"));
			}
		}
		return billStatusInfo;
	}

	public static DynamicObject[] getSimpleBillInfo(String billentityType, QFilter filter) {
		BillEntityType entityType = (BillEntityType) EntityMetadataCache.getDataEntityType(billentityType);
		// Status, main-org and bill-number names come from the entity's metadata, so one call
		// works for any bill entity; the cast requires a bill entity type.
		String selectProps = "id," + entityType.getBillStatus() + "," + entityType.getMainOrg() + ","
				+ entityType.getBillNo();
		return BusinessDataServiceHelper.load(billentityType, selectProps, filter.toArray());
	}

	public static DynamicObject[] getSimpleBillInfo(String billentityType, Collection<Long> billIds) {
		return BillBusinessHelper.getSimpleBillInfo(billentityType, new QFilter("id", "in", billIds));
	}

	public static void handleBillCurInfo(DynamicObject bill, IsmBizContext bizContext) {
		if (bill == null) {
			return;
		}
		DynamicObjectCacheMapper objectMapper = bizContext.getService(DynamicObjectCacheMapper.class);
		CurrencyAndExRateTableCacheMapper currencyAndExrateMapper = bizContext
				.getService(CurrencyAndExRateTableCacheMapper.class);
		ExRateCacheMapper exRateMapper = bizContext.getService(ExRateCacheMapper.class);
		BillFieldMapCfg billFieldMap = bizContext.getBillFieldMap();
		// 取出单据实体编码，辅助币字段映射信息
		MainEntityType billentityType = (MainEntityType) bill.getDynamicObjectType();
		String entityType = billentityType.getName();
		Map<String, String> srcBillDataMap = billFieldMap.getSrcBillDataMap(entityType);

		// 主业务组织
		String mainOrgKey = billentityType.getMainOrg();
		// 定义辅助币需要的基础数据、汇率表和汇率字段
		String basCurrencyKey = srcBillDataMap.get("basecurrency");
		// The rate-table mapping is optional: it is not part of the required check below and is
		// written only when present.
		String exRateTableKey = srcBillDataMap.get("exratetable");
		String settleCurrencyKey = srcBillDataMap.get("settlecy");
		String exRateDateKey = srcBillDataMap.get("exratedate");
		String exRateKey = srcBillDataMap.get("exchangerate");
		// 缺少必要的字段映射时不处理
		if (StringUtils.isEmpty(basCurrencyKey) || StringUtils.isEmpty(settleCurrencyKey)
				|| StringUtils.isEmpty(exRateKey) || StringUtils.isEmpty(mainOrgKey)
				|| StringUtils.isEmpty(exRateDateKey)) {
			return;
		}
		DynamicObject settleCurrency = bill.getDynamicObject(settleCurrencyKey);
		long settleCurrencyId = DynamicObjectUtil.getPkValue(settleCurrency);
		DynamicObject mainBizOrg = bill.getDynamicObject(billentityType.getMainOrg());
		long mainBizOrgId = DynamicObjectUtil.getPkValue(mainBizOrg);
		// The main org's base currency and rate-table ids come from a cache keyed by org id; an
		// empty answer leaves the bill untouched.
		Map<String, Long> currencyAndExrateTable = currencyAndExrateMapper.get(mainBizOrgId);
		if (CommonUtils.mapIsEmpty(currencyAndExrateTable)) {
			return;
		}
		Long baseCurrencyId = currencyAndExrateTable.get("baseCurrencyID");
		Long exrateTableId = currencyAndExrateTable.get("exchangeRateTableID");
		Date exrateDate = bill.getDate(exRateDateKey);
		// The lookup passes the org's rate table, the settlement currency, the base currency and
		// the bill's rate date, in that order. The resulting rate is written to the mapped
		// exchangerate field.
		BigDecimal exRate = exRateMapper.getExRate(exrateTableId, settleCurrencyId, baseCurrencyId, exrateDate);
		bill.set(exRateKey, exRate);
		// Base currency and rate table are set as full objects fetched through the object cache,
		// not as bare ids.
		bill.set(basCurrencyKey, objectMapper.get("bd_currency", baseCurrencyId));
		if (StringUtils.isNotEmpty(exRateTableKey)) {
			bill.set(exRateTableKey, objectMapper.get("bd_exratetable", exrateTableId));
		}

	}
}
