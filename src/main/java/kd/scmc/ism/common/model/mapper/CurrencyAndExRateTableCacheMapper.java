/*
 * Caches, per organization id, the map that CurrencyHelper.getCurrencyAndExRateTable returns,
 * using the inherited load and get flow.
 */
package kd.scmc.ism.common.model.mapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.scmc.ism.business.helper.CurrencyHelper;

public class CurrencyAndExRateTableCacheMapper extends AbstractMapper<Long,Map<String, Long>>{

	public final static String KEY_EXATETABLE = "exchangeRateTableID";
	public final static String KEY_BASECURRENCY = "baseCurrencyID";
	
	@Override
	protected List<Map<String, Long>> handle(Collection<Long> orgs) {
		for(Long orgId : orgs) {
			Map<String, Long> currencyAndExRateTable = CurrencyHelper.getCurrencyAndExRateTable(orgId);
			map.put(orgId, currencyAndExRateTable);
		}
		return null;
	}

	@Override
	public Map<String, Long> get(Long obj) {
		return super.get(obj);
	}
}
