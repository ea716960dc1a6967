/*
 * Recalculates an order bill's row amounts and header totals in place. orderBillAmountReCal first
 * fills a missing currency and exchange rate table from the accounting info of the org's company.
 * When the bill's rate is zero or empty, it then looks up the rate from settlement currency to
 * bill currency. It finishes by calling calculateAmount4WholeBill, which runs AmountResult on each
 * billentry row. AmountResult derives the missing price from istax, applies the row discount,
 * rounds to the settlement currency's precision, converts to the bill currency through
 * CurrencyHelper and writes the row fields. The header totals are the sums of the row results.
 */
package kd.scmc.ism.business.helper.recalprice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scmc.ism.business.helper.CurrencyHelper;

public class OrderBillAmountReCalHelper {
	
	private static String CURRENCY_DT   = "bd_currency";
	private static String EXRATETABLE_DT = "bd_exratetable";
	private static String BASECURRRENCY = "baseCurrencyID";
	private static String EXRATETABLE = "exchangeRateTableID";
	
	public static void orderBillAmountReCal(DynamicObject bill){
		BigDecimal exChangeRate =  bill.getBigDecimal("exchangerate");
		DynamicObject settleCurrency = bill.getDynamicObject("settlecurrency");
		DynamicObject currency = bill.getDynamicObject("currency");
		DynamicObject exRateTable = bill.getDynamicObject("exratetable");
		DynamicObject org = bill.getDynamicObject("org");
		// Without an org, no defaults are looked up, and only the currency and table already on
		// the bill are used.
		if(org != null){
			Long orgId = (Long)org.getPkValue();
			// Only blanks are filled; a currency or table already on the bill is never replaced.
			if(currency == null){
				currency = OrderBillAmountReCalHelper.getCurrency(orgId);
				bill.set("currency",currency);	
			}
			if(exRateTable == null){
				exRateTable = OrderBillAmountReCalHelper.getExRateTable(orgId);
				bill.set("exratetable",exRateTable);
			}
		}
		// A nonzero rate is kept as it is. A lookup needs all four inputs; if any is missing, the
		// rate stays null or zero and the amounts below are still converted with it.
		if(exChangeRate == null ||exChangeRate.compareTo(BigDecimal.ZERO)==0){
			Date bizTime = bill.getDate("exratedate");
			if(currency!=null &&settleCurrency!=null && exRateTable!=null && bizTime!=null){
				Long curId = (Long)currency.getPkValue();
				Long settleCurId = (Long)settleCurrency.getPkValue();
				Long exRateTableId = (Long)exRateTable.getPkValue();

				// The settlement currency is the source and the bill currency is the target,
				// matching the conversion of settlement amounts into the bill currency in
				// AmountResult.
				exChangeRate = getExChangeRate(settleCurId,curId,exRateTableId,bizTime);
				bill.set("exchangerate",exChangeRate);
			}
		}
		// Amounts are always recalculated, whether or not a rate was looked up.
		calculateAmount4WholeBill(bill);
	}
	
	
	public static void calculateAmount4WholeBill(DynamicObject bill){
		BigDecimal totalAllAmount=BigDecimal.ZERO, totalTaxAmount=BigDecimal.ZERO,
				totalAmount=BigDecimal.ZERO ,curTotalAllAmount = BigDecimal.ZERO ,curTotalAmount = BigDecimal.ZERO;
		DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
		for(int i=0 ;i<entrys.size();i++){
			AmountResult amountResult = new AmountResult(bill,i).invoke();
			// A flagged row is skipped and adds nothing to the totals.
			if(amountResult.is()){
				continue;
			}
			DynamicObject entryInfo = amountResult.getEntryInfo();
			BigDecimal amountAndTax = amountResult.getAmountAndTax();
			BigDecimal 	taxAmout = amountResult.getTaxAmout();
			BigDecimal amount = amountResult.getAmount();
			BigDecimal curAmountAndTax = amountResult.getCurAmountAndTax();
			BigDecimal curAmount = amountResult.getCurAmount();
			BigDecimal curTaxAmount = amountResult.getCurTaxAmount();
			
			entryInfo.set("amountandtax",amountAndTax);
			entryInfo.set("amount",amount);
			entryInfo.set("taxamount",taxAmout);
			
			entryInfo.set("curamountandtax",curAmountAndTax);
			entryInfo.set("curamount",curAmount);
			entryInfo.set("curtaxamount",curTaxAmount);
			
			totalAllAmount = totalAllAmount.add(amountAndTax);
			totalAmount=totalAmount.add(amount);
			totalTaxAmount=totalTaxAmount.add(taxAmout);
			
			curTotalAllAmount = curTotalAllAmount.add(curAmountAndTax);
			// Local tax amounts are set per row but never summed; only the two local totals below
			// are written.
			curTotalAmount = curTotalAmount.add(curAmount);
		}
		bill.set("totalallamount", totalAllAmount);
		bill.set("totalamount", totalAmount);
		bill.set("totaltaxamount", totalTaxAmount);
		// The local-currency totals are written only for the sm_salorder entity type; other bill
		// types leave these fields untouched.
		if("sm_salorder".equals(bill.getDynamicObjectType().getName())){
			bill.set("curtotalallamount", curTotalAllAmount);
			bill.set("curtotalamount", curTotalAmount);
		}
	}
	
	/**
	 * A method object for one billentry row. invoke must run before the getters, which otherwise
	 * all return null. Besides filling its fields, invoke writes price or priceandtax and
	 * discountamount straight onto the entry.
	 */
	private static class AmountResult {
		private boolean myResult;
		private DynamicObject bill;
		private int rowIndex;
		private DynamicObject entryInfo;
		private BigDecimal amountAndTax;
		private BigDecimal taxAmout;
		private BigDecimal amount;
		private BigDecimal curAmountAndTax;
		private BigDecimal curAmount;
		private BigDecimal curTaxAmount;
		
		public AmountResult(DynamicObject bill, int rowIndex) {
			this.bill = bill;
			this.rowIndex = rowIndex;
		}
		boolean is() {
			return myResult;
		}
		public DynamicObject getEntryInfo() {
			return entryInfo;
		}
		public BigDecimal getAmountAndTax() {
			return amountAndTax;
		}
		public BigDecimal getTaxAmout() {
			return taxAmout;
		}
		public BigDecimal getAmount() {
			return amount;
		}
		public BigDecimal getCurAmountAndTax() {
			return curAmountAndTax;
		}
		public BigDecimal getCurAmount() {
			return curAmount;
		}
		public BigDecimal getCurTaxAmount() {
			return curTaxAmount;
		}
		public AmountResult invoke() {
			DynamicObjectCollection colls = bill.getDynamicObjectCollection("billentry");				
			// An empty billentry flags the result to be skipped; it is set before colls.get, so no
			// index lookup happens on an empty collection.
			if(colls.size()==0){
				myResult = true;
				return this;
			}			
			entryInfo = colls.get(rowIndex);
			BigDecimal price = entryInfo.getBigDecimal("price");				
			BigDecimal priceAndTax = entryInfo.getBigDecimal("priceandtax");				
			BigDecimal qty = entryInfo.getBigDecimal("qty");				
			// taxrate is stored as a percentage and is divided by 100 below, so 13 becomes 0.13.
			BigDecimal taxRate = entryInfo.getBigDecimal("taxrate");
			//税率转换
			taxRate = taxRate.divide(new BigDecimal(100));
			Boolean isTax = bill.getBoolean("istax");	
			//折扣金额
			BigDecimal discountAmount=BigDecimal.ZERO;
			//订单逆算使用结算币别的币别精度
			int precision=10;
			DynamicObject currency = bill.getDynamicObject("settlecurrency");
			// Row amounts use the settlement currency's amtprecision, falling back to 10 places
			// when there is no settlement currency.
			if(currency!=null) precision = currency.getInt("amtprecision");
			//折扣类型：A-折扣比例，B-折扣金额，其他-无折扣
			String discountType = entryInfo.getString("discounttype");
			// discountrate is a percentage for type A, capped at 100. For type B it is a per-unit
			// amount, capped at the unit price of the branch's master price.
			BigDecimal discountRate = entryInfo.getBigDecimal("discountrate");
			//含税
			if(isTax){
				//无税单价：无税单价=含税单价/(1+税率)
				price = priceAndTax.divide((BigDecimal.ONE.add(taxRate)), 10, BigDecimal.ROUND_HALF_UP);
				//A-折扣比例
				if("A".equals(discountType)){
					//折扣比例最大为100%
					if(discountRate.compareTo(new BigDecimal("100"))>0)
						discountRate = new BigDecimal("100");
					
					//折扣比例转换为小数
					discountRate = discountRate.divide(new BigDecimal(100));
					//折扣金额=表体含税单价*折扣比例*数量
					discountAmount = (qty.multiply(priceAndTax)).multiply(discountRate);
					// Tax-inclusive, type A: priceandtax 113, tax 0.13, qty 2, rate 10 gives
					// discount 2*113*0.10 = 22.6 and amountAndTax 226-22.6 = 203.4. Tax is then
					// 203.4/1.13*0.13 = 23.4 and amount is 180.
					discountAmount = discountAmount.setScale(precision, RoundingMode.HALF_UP);
					//含税金额=表体含税单价*数量  - 折扣金额
					amountAndTax = (qty.multiply(priceAndTax)) .subtract(discountAmount);
					amountAndTax = amountAndTax.setScale(precision, RoundingMode.HALF_UP);
				}else if("B".equals(discountType)){
					//折扣金额最大为单据行的含税单价
					if(discountRate.compareTo(priceAndTax)>0) discountRate = priceAndTax;
					//折扣金额=折扣金额*数量
					discountAmount = qty.multiply(discountRate);
					discountAmount = discountAmount.setScale(precision, RoundingMode.HALF_UP);
					//含税金额=表体含税单价*数量  - 折扣金额
					amountAndTax = (qty.multiply(priceAndTax)) .subtract(discountAmount);
					amountAndTax = amountAndTax.setScale(precision, RoundingMode.HALF_UP);
				}else{
					//含税金额=表体含税单价*数量
					amountAndTax = qty.multiply(priceAndTax);
					// With no discount type, discountAmount stays zero and is still written back
					// below.
					amountAndTax = amountAndTax.setScale(precision, RoundingMode.HALF_UP);
				}
				//单行税额 = 价税合计/(1+税率) * 税率
				taxAmout = amountAndTax.divide(BigDecimal.ONE.add(taxRate), 10, BigDecimal.ROUND_HALF_UP).multiply(taxRate);
				// Tax is backed out of the tax-inclusive amount at 10 places and then rounded.
				// amount is the remainder, so amount plus tax always equals amountAndTax exactly.
				taxAmout = taxAmout.setScale(precision, RoundingMode.HALF_UP);
				//无税金额：無税金額=含稅金額-稅額
				amount = amountAndTax.subtract(taxAmout);
				amount = amount.setScale(precision, RoundingMode.HALF_UP);
				// 无税单价
				entryInfo.set("price", price);
			}else{
				//含税单价 = 无税单价*(1+税率)
				priceAndTax = price.multiply((BigDecimal.ONE.add(taxRate)));
				//A-折扣比例
				if("A".equals(discountType)){
					//折扣比例最大为100%
					if(discountRate.compareTo(new BigDecimal("100"))>0)
						discountRate = new BigDecimal("100");
					
					//折扣比例转换为小数
					discountRate = discountRate.divide(new BigDecimal(100));
					//折扣金额=表体含税单价*折扣比例*数量
					discountAmount = (qty.multiply(priceAndTax)).multiply(discountRate);
					discountAmount = discountAmount.setScale(precision, RoundingMode.HALF_UP);
					//无税金额=数量*无税单价*(1-折扣比例)
					amount = qty.multiply(price).multiply(BigDecimal.ONE.subtract(discountRate)); 
					// Type A without tax scales the net amount by (1 - rate), while discountAmount
					// is reported on the tax-inclusive basis.
					amount = amount.setScale(precision, RoundingMode.HALF_UP);
				}else if("B".equals(discountType)){
					//折扣金额最大为单据行的无税单价
					if(discountRate.compareTo(price)>0) discountRate = price;
					//折扣金额=折扣金额*数量*（1+税率）
					discountAmount = (qty.multiply(discountRate)).multiply(BigDecimal.ONE.add(taxRate));
					// Tax-exclusive, type B: price 100, tax 0.13, qty 2, per-unit discount 10
					// gives discount 2*10*1.13 = 22.6 and amount 2*90 = 180. Tax is 180*0.13 =
					// 23.4, and amountAndTax is 203.4.
					discountAmount = discountAmount.setScale(precision, RoundingMode.HALF_UP);
					//无税金额=数量*（无税单价-折扣金额）
					amount = qty.multiply(price.subtract(discountRate)); 
					amount = amount.setScale(precision, RoundingMode.HALF_UP);
				}else{
					//无税金额=数量*无税单价
					amount = qty.multiply(price);
					amount = amount.setScale(precision, RoundingMode.HALF_UP);
				}
				//单行税额 = 无税金额 * 税率
				taxAmout = amount.multiply(taxRate);
				// In this branch the tax comes from the net amount and the tax-inclusive amount is
				// their sum, the reverse of the tax-inclusive branch.
				taxAmout = taxAmout.setScale(precision, RoundingMode.HALF_UP);
				// 含税金额 = 无税金额+单行税额
				amountAndTax = amount.add(taxAmout);
				amountAndTax = amountAndTax.setScale(precision, RoundingMode.HALF_UP);
				// 含税单价
				entryInfo.set("priceandtax", priceAndTax);
			}
			DynamicObject currencyObj = bill.getDynamicObject("currency");
			// 本位币精度
			int currencyPrecision=10;
			// Converted amounts use the bill currency's amtprecision, again falling back to 10.
			if(currencyObj!=null) currencyPrecision = currencyObj.getInt("amtprecision");
			//汇率
			BigDecimal exChangeRate = bill.getBigDecimal("exchangerate");
			String exhangeType;
			exhangeType= bill.getString("exchangetype");
			// 本位币税额
			curTaxAmount = CurrencyHelper.exrateExchange(taxAmout, exhangeType, exChangeRate, currencyPrecision);
			// The amount that was master in the settlement currency is converted directly, and the
			// other one is derived from curTaxAmount. This keeps the local net and tax-inclusive
			// amounts exactly curTaxAmount apart.
			if(isTax){
				// 本位币含税金额
				curAmountAndTax = CurrencyHelper.exrateExchange(amountAndTax, exhangeType, exChangeRate, currencyPrecision);
				// 本位币无税金额
				curAmount = curAmountAndTax.subtract(curTaxAmount);
			}else{
				// 本位币无税金额
				curAmount = CurrencyHelper.exrateExchange(amount, exhangeType, exChangeRate, currencyPrecision);
				// 本位币含税金额
				curAmountAndTax = curAmount.add(curTaxAmount);
			}
			//回填折扣金额
			entryInfo.set("discountamount", discountAmount);
			// false tells calculateAmount4WholeBill to use this row's results.
			myResult = false;
			return this;
		}
	}
	
	/**
	 * Returns null when the org id is 0, the company has no accounting info, or the baseCurrencyID
	 * entry is null or 0. Otherwise it loads bd_currency by that id.
	 */
	public static DynamicObject getCurrency(Long orgId) {
		if(orgId.longValue()!=0){
			Map<String, Long> map = getCurrencyAndExRateTable(orgId);
			if(map!=null){
				Long currencyId = map.get(BASECURRRENCY);
				if(currencyId!=null&&currencyId.longValue()!=0){
					return BusinessDataServiceHelper.loadSingle(currencyId, CURRENCY_DT);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null for a null org id or missing accounting info. Otherwise it loads bd_exratetable
	 * with the exchangeRateTableID entry as given.
	 */
	public static DynamicObject getExRateTable(Long orgId) {
		if(orgId!=null){
			Map<String, Long> map = getCurrencyAndExRateTable(orgId);
			if(map!=null){
				return BusinessDataServiceHelper.loadSingle(map.get(EXRATETABLE), EXRATETABLE_DT);
			}
		}
		return null;
	}
	
	/**
	 * Resolves the org to its company with getCompanyByOrg and returns that company's base
	 * accounting info. A null company id, or a null or empty info map, yields null.
	 */
	public static Map<String,Long> getCurrencyAndExRateTable(Long orgId){
		if(orgId!=null){
			Map<String, Object> mapOrg= OrgUnitServiceHelper.getCompanyByOrg(orgId,Boolean.FALSE,Boolean.TRUE);
			if(mapOrg!=null&&mapOrg.get("id")!=null){
				Map<String,Long> map = BaseDataServiceHelper.getBaseAccountingInfo((Long)mapOrg.get("id"));
				if(map!=null&&map.size()!=0){
					return map;
				}
			}
		}
		return null;
	}
	
	public static BigDecimal getExChangeRate(Long srcCurId,Long targCurId,Long exRateTableId,Date date) {
		BigDecimal exChangeRate = BigDecimal.ZERO ;
		// When the source and target ids are equal, the rate is exactly 1 and the table is not
		// consulted.
		if (srcCurId.equals(targCurId)) {
			exChangeRate = BigDecimal.ONE;
		} else {
			// 获取源币别到目标币别的汇率
			exChangeRate = BaseDataServiceHelper.getExchangeRate(exRateTableId, srcCurId, targCurId, date);
		}
		return exChangeRate;
	}
}
