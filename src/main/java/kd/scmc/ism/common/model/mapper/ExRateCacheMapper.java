/*
 * Caches exchange rates and quote types per key built from table, source currency, target currency
 * and date. The first miss for a key calls getExrateInfo, which works out both values and stores
 * both, so one query fills both getters. Keys that give no rate are remembered in noneExrate, so
 * they are not queried again.
 */
package kd.scmc.ism.common.model.mapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class ExRateCacheMapper {

	private static final String EXCHANGE_RATE = "exchangeRate";
	private static final String QUOTE_TYPE = "quoteType";
	
	private Map<String,BigDecimal> map = new HashMap<String, BigDecimal>(16);
	private Map<String,String> quotationMap = new HashMap<String, String>(16);
	/**
	 * Keys whose rate came back null; map also holds null for them, so a null check on map alone
	 * cannot tell an unqueried key from one without a rate.
	 */
	private Set<String> noneExrate = new HashSet<String>();
	
	public String getQuotation(long exchangeTableID, long sourceCurrencyID, long targetCurrencyID, Date date) {
		String key = this.getKey(exchangeTableID, sourceCurrencyID, targetCurrencyID, date);
		String quotation = this.quotationMap.get(key);
		// After any lookup quotationMap holds "0" or "1" for the key, so only a key never looked
		// up reaches getExrateInfo here.
		if(StringUtils.isEmpty(quotation) && !this.noneExrate.contains(key)) {
			quotation = (String) this.getExrateInfo(exchangeTableID, sourceCurrencyID, targetCurrencyID, date, key).get(QUOTE_TYPE);
		}
		return quotation;
	}
	
	public BigDecimal getExRate(long exchangeTableID, long sourceCurrencyID, long targetCurrencyID, Date date) {
		String key = this.getKey(exchangeTableID, sourceCurrencyID, targetCurrencyID, date);
		BigDecimal exRate = this.map.get(key);
		if(exRate == null && !this.noneExrate.contains(key)) {
			exRate = (BigDecimal) this.getExrateInfo(exchangeTableID, sourceCurrencyID, targetCurrencyID, date, key).get(EXCHANGE_RATE);
		}
		return exRate;
	}

	private Map<String, Object> getExrateInfo(long exchangeTableID, long sourceCurrencyID, long targetCurrencyID,
			Date date, String key) {
		BigDecimal exRate = null;
		String quotation = "0";
		// The same currency gives a rate of 1 without a query; a zero currency id on either side
		// gives no rate and is recorded in noneExrate.
		if (targetCurrencyID == sourceCurrencyID) {
			exRate = BigDecimal.ONE;
		} else if (sourceCurrencyID == 0L || targetCurrencyID == 0L) {
			exRate = null;
		} else {
			Map<String, Object> exchangeRateMap = BaseDataServiceHelper.getExchangeRateMap(sourceCurrencyID,
					targetCurrencyID, exchangeTableID, date);
			// The quote type comes back as a Boolean: true becomes "1", false leaves "0".
			if ((Boolean) exchangeRateMap.get(QUOTE_TYPE))
				quotation = "1";
			exRate = (BigDecimal) exchangeRateMap.get(EXCHANGE_RATE);
		}
		
		if(exRate == null)
			this.noneExrate.add(key);
		this.map.put(key, exRate);
		this.quotationMap.put(key, quotation);
		
		Map<String, Object> resultMap = new HashMap<String, Object>(2);
		resultMap.put(EXCHANGE_RATE, exRate);
		resultMap.put(QUOTE_TYPE, quotation);
		return resultMap;
	}
	
	/**
	 * Example: table 5, source 1, target 2 and a null date give "5-1-2-0". A date adds its epoch
	 * milliseconds, so two times on the same day make different keys.
	 */
	public final String getKey(long exchangeTableID, long sourceCurrencyID, long targetCurrencyID, Date date) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(exchangeTableID);
		stringBuilder.append('-');
		stringBuilder.append(sourceCurrencyID);
		stringBuilder.append('-');
		stringBuilder.append(targetCurrencyID);
		stringBuilder.append('-');
		if(date == null)
			stringBuilder.append(0);
		else
			stringBuilder.append(date.getTime());
		return stringBuilder.toString();
	}
}
