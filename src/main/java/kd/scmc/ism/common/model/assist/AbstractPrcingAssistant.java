/*
 * Base for pricing assistants that quote lazily and cache results by a subclass-defined key.
 * Entries wait in `cpBills` until `doQuote` runs. `preLoad` queues many entries so that one
 * `doQuote` pass can price them together. `getQuoteValues` triggers `doQuote` only when its own
 * entry has no cached outcome in `pricingResult` or `failInfos`.
 */
package kd.scmc.ism.common.model.assist;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

public abstract class AbstractPrcingAssistant {

	protected static final Log log = LogFactory.getLog(AbstractPrcingAssistant.class);

	/**
	 * Maps each cache key to its quoted field names and values.
	 */
	protected Map<String, Map<String, Object>> pricingResult = new HashMap<>(64);

	protected Map<String, String> failInfos = new HashMap<>(64);

	protected Map<String, CoupleSettleBillEntriesModel> cpBills = new HashMap<>(128);

	protected abstract String getCacheKey(CoupleSettleBillEntriesModel model);

	protected abstract void doQuote();

	public void preLoad(Collection<CoupleSettleBillEntriesModel> models) {
		for (CoupleSettleBillEntriesModel model : models) {
			final String cacheKey = getCacheKey(model);
			// Keys already priced or failed are not queued again. A duplicate pending key keeps
			// the last model.
			if (pricingResult.containsKey(cacheKey) || failInfos.containsKey(cacheKey)) {
				continue;
			}

			cpBills.put(cacheKey, model);
		}
	}

	public String getFailInfo(CoupleSettleBillEntriesModel cpModel) {
		final String cacheKey = getCacheKey(cpModel);
		return failInfos.get(cacheKey);
	}

	public <T> T getQuoteValue(CoupleSettleBillEntriesModel cpModel, String fieldKey, T defaultValue) {
		@SuppressWarnings("unchecked")
		T value = (T) getQuoteValue(cpModel, fieldKey);
		// Null, whether from a failure, a missing quote or a null field value, yields
		// `defaultValue`.
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	public Object getQuoteValue(CoupleSettleBillEntriesModel cpModel, String fieldKey) {
		final Map<String, Object> map = getQuoteValues(cpModel);
		if (map != null) {
			return map.get(fieldKey);
		}

		return null;
	}

	public Map<String, Object> getQuoteValues(CoupleSettleBillEntriesModel cpModel) {
		final String cacheKey = getCacheKey(cpModel);
		// A key that failed returns null without quoting again; `getFailInfo` gives the reason.
		if (!pricingResult.containsKey(cacheKey) && !failInfos.containsKey(cacheKey)) {
			cpBills.put(cacheKey, cpModel);
			doQuote();
		}

		return pricingResult.get(cacheKey);
	}

}
