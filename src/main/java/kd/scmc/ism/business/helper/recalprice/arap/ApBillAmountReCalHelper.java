/*
 * Recalculates an accounts-payable bill in place from its detail lines. It clears a payment org
 * that lacks the fisbankroll flag and takes the base currency, rate table and exchange rate from
 * the org's ap_init record. Each line is then priced through a tax-inclusive or tax-exclusive
 * calculator wrapped in a local-currency calculator, and the line and header totals are written.
 * Next it appends one payment-plan row for the whole total and sets the payment currency, plus the
 * payee bank for suppliers. Two helpers supply exchange rates and unit conversion rates.
 */
package kd.scmc.ism.business.helper.recalprice.arap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scmc.ism.lang.CommonLang;

public class ApBillAmountReCalHelper {

	public static void apBillAmountReCal(DynamicObject finAPBill) {
		// 业务单元
		DynamicObject org = finAPBill.getDynamicObject("org");
		// 付款组织
		DynamicObject payorg = finAPBill.getDynamicObject("payorg");
		// This runs before the org check, so even a bill with no org loses a payment org whose
		// fisbankroll flag is false.
		if (!ObjectUtils.isEmpty(payorg) && !payorg.getBoolean("fisbankroll")) {
			finAPBill.set("payorg", null);
		}

		// Without an org nothing else is recalculated and no error is raised.
		if (ObjectUtils.isEmpty(org))
			return;
		QFilter qFilter = new QFilter("org", "=", org.getPkValue());
		DynamicObject init = BusinessDataServiceHelper.loadSingle("ap_init", getInitSelectors(), new QFilter[] {
			qFilter
		});

		// An org with no init record, or one without a start date, counts as not initialised, and
		// the error carries the org's localised name; the loaded isfinishinit flag is not
		// consulted.
		if (init == null || init.getDate("startdate") == null) {
			ErrorCode ORGNAME_NOT_SET = new ErrorCode("ARAPORGNAME_NOT_FINISHINIT", CommonLang.orgNotInitCanNotCreateBill());
			throw new KDBizException(ORGNAME_NOT_SET, new Object[] {
				org.getLocaleString("name").getLocaleValue()
			});
		}

		// 本位币
		DynamicObject bascurrency = init.getDynamicObject("standardcurrency");

		// Base currency and rate table are overwritten from the init record, and both the rate
		// date and the due date become the current time.
		finAPBill.set("basecurrency", bascurrency);
		DynamicObject exeatetable = init.getDynamicObject("exratetable");
		finAPBill.set("exratetable", exeatetable);
		finAPBill.set("exratedate", new Date());
		DynamicObject currency = finAPBill.getDynamicObject("currency");
		// The rate is looked up only when base currency, bill currency and rate table are all
		// present; otherwise the bill keeps its existing exchangerate.
		if (!(bascurrency == null || currency == null || exeatetable == null)) {
			BigDecimal exchangeRate = getExchangeRate(exeatetable.getLong("id"), currency.getLong("id"), bascurrency.getLong("id"), new Date());
			finAPBill.set("exchangerate", exchangeRate);
		}


		DynamicObject bascur = finAPBill.getDynamicObject("basecurrency");
		// Base-currency amount precision is the only precision used below, passed to both line
		// calculators and to the local-currency calculator.
		int baseprecision = bascur.getInt("amtprecision");

		finAPBill.set("duedate", new Date());
		DynamicObjectCollection entries = finAPBill.getDynamicObjectCollection("detailentry");
		boolean includeTax = finAPBill.getBoolean("isincludetax");
		BigDecimal exchangeRate = finAPBill.getBigDecimal("exchangerate");

		BigDecimal payableAmount = BigDecimal.ZERO; // 价税合计
		BigDecimal amountbase = BigDecimal.ZERO; // 本位币不含税金额
		BigDecimal pricetaxtotalbase = BigDecimal.ZERO;// 本位币含税价税合计
		BigDecimal amount = BigDecimal.ZERO;// 不含税金额
		BigDecimal tax = BigDecimal.ZERO;// 税额
		BigDecimal unVerifyAmount = BigDecimal.ZERO;// 未核销金额
		BigDecimal unSettleAmount = BigDecimal.ZERO;// 未关联金额

		for (DynamicObject entry : entries) {
			PriceLocalCalculator localCalculator = null;
			IPriceCalculate calculator = null;
			BigDecimal qty = entry.getBigDecimal("quantity");
			BigDecimal taxRate = entry.getBigDecimal("taxrate");
			String discountMode = entry.getString("discountmode");
			BigDecimal discountRate = entry.getBigDecimal("discountrate");
			// The bill-level isincludetax flag picks the input price for every line: pricetax when
			// tax is included, price otherwise.
			if (includeTax) {
				BigDecimal taxUnitPrice = entry.getBigDecimal("pricetax");
				calculator = new TaxUnitPriceCalculator(qty, taxUnitPrice, taxRate, discountMode, discountRate, baseprecision);
			} else {
				BigDecimal unitPrice = entry.getBigDecimal("price");
				calculator = new UnitPriceCalculator(qty, unitPrice, taxRate, discountMode, discountRate, baseprecision);
			}
			localCalculator = new PriceLocalCalculator(calculator, exchangeRate, baseprecision);
			// Every figure written to the line below is read from the local calculator after
			// calculate() has run.
			localCalculator.calculate();

			BigDecimal e_amountbase = localCalculator.getAmountlocal();
			BigDecimal e_pricetaxtotalbase = localCalculator.getPricetaxtotallocal();
			BigDecimal e_pricetaxtotal = localCalculator.getPricetaxtotal();
			BigDecimal e_amount = localCalculator.getAmount();
			BigDecimal e_tax = localCalculator.getTax();

			amountbase = amountbase.add(e_amountbase);
			pricetaxtotalbase = pricetaxtotalbase.add(e_pricetaxtotalbase);
			payableAmount = payableAmount.add(e_pricetaxtotal);
			amount = amount.add(e_amount);
			tax = tax.add(e_tax);

			// Bill-level unverified total sums the tax-exclusive amounts, as the lines hold, and
			// unsettled sums the tax-inclusive line totals.
			unVerifyAmount = unVerifyAmount.add(e_amount);
			unSettleAmount = unSettleAmount.add(e_pricetaxtotal);

			entry.set("actprice", localCalculator.getActunitprice());
			entry.set("actpricetax", localCalculator.getActtaxunitprice());
			entry.set("discountamount", localCalculator.getDiscountamount());
			entry.set("discountlocalamt", localCalculator.getDiscountamountlocal());
			entry.set("e_amount", e_amount);
			entry.set("e_amountbase", e_amountbase);
			entry.set("e_tax", e_tax);
			entry.set("e_pricetaxtotal", e_pricetaxtotal);

			// Unlocked and unsettled amounts both start at the full tax-inclusive line total,
			// while the unverified amount starts at the tax-exclusive amount.
			entry.set("unlockamt", localCalculator.getPricetaxtotal());
			entry.set("unsettleamt", localCalculator.getPricetaxtotal());

			entry.set("e_unverifyamount", e_amount);

			entry.set("e_pricetaxtotalbase", e_pricetaxtotalbase);

			entry.set("unsettleamtbase", e_pricetaxtotalbase);

			// A null quantity counts as zero for the base-unit quantity and the unverified
			// quantity.
			BigDecimal quantity = entry.getBigDecimal("quantity");
			if (quantity == null) {
				quantity = BigDecimal.ZERO;
			}
			BigDecimal covertRate = entry.getBigDecimal("e_unitconvertrate");
			DynamicObject material = entry.getDynamicObject("material");
			DynamicObject measureUnit = entry.getDynamicObject("measureunit");
			// With no material, or with a nonzero stored rate, base quantity = rate × quantity,
			// e.g. 12 × 3 = 36. Otherwise the material's base unit is set and a rate from the line
			// unit to the base unit is looked up; if none exists the rate becomes 1 and base
			// quantity equals quantity. If the material has no base unit or the line has no unit,
			// base quantity is left as it was.
			if (ObjectUtils.isEmpty(material) || covertRate.compareTo(BigDecimal.ZERO) != 0) {
				entry.set("e_baseunitqty", covertRate.multiply(quantity));
			} else {
				DynamicObject baseUnit = material.getDynamicObject("baseunit");
				if (baseUnit != null) {
					entry.set("e_baseunit", baseUnit);
					if (measureUnit != null) {
						covertRate = getUnitRateConv(material.getLong("id"), measureUnit.getLong("id"), baseUnit.getLong("id"));
						if (covertRate != null) {
							entry.set("e_unitconvertrate", covertRate);
							entry.set("e_baseunitqty", quantity.multiply(covertRate));
						} else {
							entry.set("e_unitconvertrate", 1);
							entry.set("e_baseunitqty", quantity);
						}
					}
				}
			}

			// Unverified quantity is the line's own quantity, not the base-unit quantity.
			entry.set("unverifyquantity", quantity);
		}
		// Header amounts are sums over all lines, so a bill with no lines gets zero totals; the
		// unsettled base amount reuses the local price-tax total.
		finAPBill.set("pricetaxtotal", payableAmount);
		finAPBill.set("pricetaxtotalbase", pricetaxtotalbase);
		finAPBill.set("amount", amount);
		finAPBill.set("amountbase", amountbase);
		finAPBill.set("tax", tax);

		finAPBill.set("unverifyamount", unVerifyAmount);


		finAPBill.set("unsettleamount", unSettleAmount);
		finAPBill.set("unsettleamountbase", pricetaxtotalbase);


		// One plan row, built from the planentity item type in the ap_finapbill metadata, covers
		// the whole payable with today as its due date. Existing rows are not removed, so each
		// call appends another.
		EntryProp prop = (EntryProp) EntityMetadataCache.getDataEntityType("ap_finapbill").findProperty("planentity");
		DynamicObjectType dt = prop.getDynamicCollectionItemPropertyType();
		DynamicObject planEntry = new DynamicObject(dt);
		planEntry.set("planduedate", new Date());
		planEntry.set("planpricetax", payableAmount);
		if (!ObjectUtils.isEmpty(finAPBill.getDynamicObject("settlementtype"))) {
			planEntry.set("plansettletype", finAPBill.getDynamicObject("settlementtype"));
		}
		planEntry.set("planpricetaxloc", pricetaxtotalbase); // 计划付款本位币
		planEntry.set("unplansettleamt", payableAmount); // 计划未关联金额
		planEntry.set("unplansettlelocamt", pricetaxtotalbase); // 计划未关联金额本位币
		planEntry.set("unplanlockamt", payableAmount); // 计划未锁定金额
		finAPBill.getDynamicObjectCollection("planentity").add(planEntry);

		DynamicObject asstact = finAPBill.getDynamicObject("asstact");
		if (asstact != null) {
			String asstactType = asstact.getDataEntityType().getName(); // 往来单位类型
			// Partners other than suppliers pay in the bill currency and get no bank details.
			if (!"bd_supplier".equals(asstactType)) {
				finAPBill.set("paymentcurrency", finAPBill.getDynamicObject("currency"));
			} else {
				// 则取往来单位所取的银行账号信息，和对方币种签约信息
				// 根据供应商往来单位取出默认付款币别
				Object asstactPk = asstact.getPkValue();
				DynamicObject asstactFieldValue = BusinessDataServiceHelper.loadSingle("bd_supplier", "paymentcurrency, entry_bank.bankaccount, entry_bank.bank, entry_bank.isdefault_bank", new QFilter[] {
					new QFilter("id", "=", asstactPk)
				});
				// 获取银行账号信息
				DynamicObjectCollection entryBanks = asstactFieldValue.getDynamicObjectCollection("entry_bank");
				String acctBank = null;
				DynamicObject bank = null;
				// A single bank entry is used directly. Otherwise the first entry marked default
				// wins, the first entry serves when none is default, and an empty list leaves
				// account and bank null. The asstact variable is reused for the bank rows.
				if (entryBanks.size() != 1) {
					for (int i = 0; i < entryBanks.size(); i++) {
						asstact = entryBanks.get(i);
						if (asstact.getBoolean("isdefault_bank")) {
							acctBank = asstact.getString("bankaccount");
							bank = asstact.getDynamicObject("bank");
							break;
						}
						if (i == 0) {
							acctBank = asstact.getString("bankaccount");
							bank = asstact.getDynamicObject("bank");
						}
					}
				} else {
					asstact = entryBanks.get(0);
					acctBank = asstact.getString("bankaccount");
					bank = asstact.getDynamicObject("bank");
				}
				finAPBill.set("payeebanknum", acctBank);
				finAPBill.set("bebank", bank);

				// 获取对方币种签约信息
				DynamicObject paymentCurrency = asstactFieldValue.getDynamicObject("paymentcurrency");
				// A supplier with no payment currency falls back to the bill currency.
				if (ObjectUtils.isEmpty(paymentCurrency)) {
					finAPBill.set("paymentcurrency", finAPBill.getDynamicObject("currency"));
				} else {
					finAPBill.set("paymentcurrency", paymentCurrency);
				}
			}
		}

	}

	/**
	 * @param exratetableId 汇率表
	 * @param srcCurrencyId 转换前的币别
	 * @param destCurrencyId 转换后的币别
	 * @param exrateDate 汇率日期
	 * @return 汇率
	 */
	public static BigDecimal getExchangeRate(Long exratetableId, Long srcCurrencyId, Long destCurrencyId, Date exrateDate) {
		// Returns 1 without querying the table when either currency id is null or zero, or when
		// both ids match; a null date means now.
		BigDecimal exchangeRate = BigDecimal.ONE;
		if (exrateDate == null) {
			exrateDate = new Date();
		}
		if (!(srcCurrencyId == null || srcCurrencyId.longValue() == 0 || destCurrencyId == null || destCurrencyId.longValue() == 0)) {
			if (srcCurrencyId.equals(destCurrencyId))
				return exchangeRate;
			exchangeRate = BaseDataServiceHelper.getExchangeRate(exratetableId, srcCurrencyId, destCurrencyId, exrateDate);
		}
		return exchangeRate;
	}

	private static String getInitSelectors() {
		List<String> selectors = new ArrayList<>();
		selectors.add("id");
		selectors.add("standardcurrency");
		selectors.add("exratetable");
		selectors.add("isfinishinit");
		selectors.add("startdate");
		return String.join(",", selectors);
	}

	private static BigDecimal getUnitRateConv(Long materialId, Long srcUnitId, Long desUnitId) {
		BigDecimal unitRate = null;
		DynamicObject muConv1 = BaseDataServiceHelper.getMUConv(materialId, srcUnitId, desUnitId);
		// The forward conversion gives numerator/denominator to 10 decimals, half up, e.g. 12/1 =
		// 12.0000000000. If the forward conversion is missing or its numerator is zero, the
		// reverse conversion's denominator/numerator is used, so a reverse of 12/1 gives
		// 0.0833333333. When neither is usable the result is null.
		if (ObjectUtils.isEmpty(muConv1) || muConv1.getInt("numerator") == 0) {
			// 正向换算不存在时，按反向换算取倒数
			DynamicObject muConv2 = BaseDataServiceHelper.getMUConv(materialId, desUnitId, srcUnitId);
			if (!ObjectUtils.isEmpty(muConv2) && muConv2.getInt("numerator") != 0)
				unitRate = muConv2.getBigDecimal("denominator").divide(muConv2.getBigDecimal("numerator"), 10, RoundingMode.HALF_UP);
		} else {
			unitRate = muConv1.getBigDecimal("numerator").divide(muConv1.getBigDecimal("denominator"), 10, RoundingMode.HALF_UP);
		}
		return unitRate;
	}
}
