/*
 * Fetches policy prices for paired settlement bill entries by calling a remote quote service in
 * batches, and caches the outcome in the maps inherited from the base assistant. `doQuote` groups
 * pending entries by main org and then by the pricing bill's entity type. It sends one call per
 * group with the distinct bill objects and maps the returned values back to each entry. Subclasses
 * decide which org is the main org and which side of the pair supplies the pricing entry. A failed
 * call records the error message for every entry of its group instead of a price.
 */
package kd.scmc.ism.common.model.assist;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

/**
 * 政策定价
 */
public abstract class AbstractPolicyPricingAssistant extends AbstractPrcingAssistant {

	/**
	 * These fields are read from the quote result for every entry. `parseResult` stores each of
	 * them, as null when the result lacks its key.
	 */
	public static final String[] QUOTE_FIELD = { "unit", "settlecy", "priceandtax", "price", "taxrateid" };

	protected abstract Long getMainOrg(CoupleSettleBillEntriesModel cpModel);

	protected abstract SettleBillEntryModel getPricingModel(CoupleSettleBillEntriesModel cpModel);

	@Override
	protected String getCacheKey(CoupleSettleBillEntriesModel model) {
		return getCacheKey(getMainOrg(model), model);
	}

	/**
	 * Joins main org and pair id, e.g. org 100 and pair 7 give "100_7", so the same pair priced
	 * under another main org is cached separately.
	 */
	protected String getCacheKey(Long orgId, CoupleSettleBillEntriesModel model) {
		final StringBuilder strs = new StringBuilder();
		strs.append(orgId);
		strs.append("_");
		strs.append(model.getId());
		return strs.toString();
	}

	@Override
	protected void doQuote() {
		// Only entries not yet priced or failed are grouped. Entries with no pricing entry are
		// marked failed during grouping and are never sent.
		final Map<Long, Map<String, List<CoupleSettleBillEntriesModel>>> splitParams = splitBillInfo(
				cpBills.values());
		if (splitParams.isEmpty())
			return;

		for (Entry<Long, Map<String, List<CoupleSettleBillEntriesModel>>> orgToEntry : splitParams.entrySet()) {
			final Long orgId = orgToEntry.getKey();
			for (Entry<String, List<CoupleSettleBillEntriesModel>> entityToObjects : orgToEntry.getValue()
					.entrySet()) {
				final String entity = entityToObjects.getKey();
				final List<CoupleSettleBillEntriesModel> enties = entityToObjects.getValue();
				final DynamicObject[] objs = getBillObjs(enties);
				Map<String, Object> callQuoteResult = null;
				try {
					// A `KDBizException` from the call or from parsing marks every entry of this
					// group as failed under its org key, so those entries are not quoted again.
					callQuoteResult = callQuoteService(new Object[] { orgId, objs, entity, Boolean.FALSE });
					parseResult(enties, entity, callQuoteResult);
				} catch (KDBizException e) {
					for (CoupleSettleBillEntriesModel entry : enties) {
						final String checkKey = getCacheKey(orgId, entry);
						failInfos.put(checkKey, e.getErrorCode().getMessage());
					}
				}
			}
		}

		// All pending entries are dropped after the pass, whether priced, failed or skipped, so
		// the next pass quotes only newly queued ones.
		cpBills.clear();
	}

	private Map<Long, Map<String, List<CoupleSettleBillEntriesModel>>> splitBillInfo(
			Collection<CoupleSettleBillEntriesModel> cpBills) {
		final Map<Long, Map<String, List<CoupleSettleBillEntriesModel>>> splitParams = new HashMap<>(16);
		for (CoupleSettleBillEntriesModel entryModel : cpBills) {
			Long orgId = getMainOrg(entryModel);
			String cacheKey = getCacheKey(orgId, entryModel);
			if (pricingResult.containsKey(cacheKey) || failInfos.containsKey(cacheKey)) {
				// 已处理过，不再处理
				continue;
			}
			SettleBillEntryModel pricingEntryModel = getPricingModel(entryModel);
			if (pricingEntryModel == null) {
				failInfos.put(cacheKey, PricingLang.notOppoEntryInfo());
				continue;
			}

			SettleBillModel billModel = pricingEntryModel.getBillModel();
			String billEntityType = billModel.getBillEntityType();

			Map<String, List<CoupleSettleBillEntriesModel>> billMaps = CommonUtils.mapGetMapValue(splitParams,
					orgId);
			List<CoupleSettleBillEntriesModel> bills = CommonUtils.mapGetListValue(billMaps, billEntityType);
			bills.add(entryModel);
		}

		return splitParams;
	}

	/**
	 * Bills are keyed by id, so several entries of the same bill send that bill only once. Every
	 * entry here has a pricing entry, because `splitBillInfo` filtered out the rest.
	 */
	private DynamicObject[] getBillObjs(List<CoupleSettleBillEntriesModel> enties) {
		final Map<Long, DynamicObject> bills = new HashMap<>(16);
		for (CoupleSettleBillEntriesModel cpModel : enties) {
			SettleBillModel billModel = getPricingModel(cpModel).getBillModel();
			bills.put(billModel.getId(), billModel.getObj());
		}
		return bills.values().toArray(new DynamicObject[bills.size()]);
	}

	/**
	 * A non-empty "msg" in the returned map counts as failure, as does any exception, including
	 * one from reading a null map. Both cases are rethrown as one `KDBizException` carrying the
	 * message or the stack trace text.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> callQuoteService(Object[] param) throws KDBizException {
		String failReason = null;
		boolean isSuccess = true;

		Map<String, Object> priceMap = null;

		try {
			log.info("组织间结算：调用采购、销售取价接口参数：" + Arrays.toString(param));
			priceMap = (Map<String, Object>) DispatchServiceHelper.invokeBizService("scmc", "plat", "QuoteService",
					"quoteByDynObj", param);
			log.info("组织间结算：调用采购、销售取价接口结果：" + priceMap);
			failReason = (String) priceMap.get("msg");
			if (StringUtils.isNotEmpty(failReason)) {
				isSuccess = false;
			}
		} catch (final Exception e) {
			isSuccess = false;
			failReason = ExceptionUtils.getExceptionStackTraceMessage(e);
		}

		if (!isSuccess) {
			log.info("组织间结算：调用采购、销售取价接口失败：" + param[0] + "-" + param[2] + "[" + failReason + "]");
			// 根据实际情况组装异常信息外抛
			throw new KDBizException(ISMErrorCode.quotePurSalFail(failReason));
		}

		return priceMap;

	}

	private void parseResult(Collection<CoupleSettleBillEntriesModel> cpBills, String entity,
			Map<String, Object> result) {
		for (CoupleSettleBillEntriesModel entryModel : cpBills) {
			Long mainOrg = getMainOrg(entryModel);
			final SettleBillEntryModel pricingModel = getPricingModel(entryModel);
			// Entries without a pricing entry were already failed in `splitBillInfo`.
			if (pricingModel == null) {
				continue;
			}
			Map<String, Object> quoteValues = new HashMap<>(16);
			for (String quoteField : QUOTE_FIELD) {
				Object value = result.get(getQuotePriceKey(pricingModel, quoteField));
				quoteValues.put(quoteField, value);
			}

			pricingResult.put(getCacheKey(mainOrg, entryModel), quoteValues);
		}
	}

	/**
	 * 获取取价key
	 * 
	 * @param entryModel
	 * @param quotefield
	 * @return
	 */
	protected final String getQuotePriceKey(SettleBillEntryModel entryModel, String quotefield) {

		// Builds the key looked up in the quote result. A header field gives "billId_fieldKey",
		// and an entry field gives "billId_entryId_seq_fieldKey": bill 10, entry 55 at seq 2 and
		// field key f give "10_55_2_f". The field key is the map config's source field for the
		// bill's entity type. When that field has no mapping, the method returns null.
		final SettleBillMapCfg mapCfg = entryModel.getMapCfg();
		final SettleBillModel billModel = entryModel.getBillModel();
		BillFieldInfo fieldInfo = mapCfg.getSrcFieldInfo(billModel.getBillEntityType(), quotefield);

		final Long billId = billModel.getId();
		final StringBuilder strs = new StringBuilder();
		if (fieldInfo == null) {
			return null;
		}

		String field = fieldInfo.getBillFieldKey();
		if (fieldInfo.isBillHead()) {
			strs.append(billId);
			strs.append("_");
			strs.append(field);
		} else {
			final Long entryId = entryModel.getId();
			int seq = entryModel.getObj().getInt("seq");
			strs.append(billId);
			strs.append("_");
			strs.append(entryId);
			strs.append("_");
			strs.append(seq);
			strs.append("_");
			strs.append(field);
		}
		return strs.toString();

	}

}
