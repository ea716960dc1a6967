/*
 * Recomputes an accounts-receivable bill's currency data, row prices, row amounts and header
 * totals in place, then appends one payment-plan row. arBillAmountReCal first clears a receiving
 * organisation that is not a fund organisation. It then loads the organisation's receivable
 * initialisation record through getInitObj and throws when no record with a start date exists. The
 * base currency and rate table come from that record and the rate from getExchangeRate. Each row
 * is priced by a tax-inclusive or tax-exclusive calculator wrapped in PriceLocalCalculator for
 * local-currency figures, and getUnitRateConv fills missing unit conversion rates. The summed row
 * values become the header totals and the plan row.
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

public class ArBillAmountReCalHelper {
    /**
     * Mutates finArBill and returns nothing. Throws KDBizException when the organisation has no
     * initialisation record carrying a start date.
     */
    public static void arBillAmountReCal(DynamicObject finArBill) {

        // 收款组织不是资金组织 -》清空收款组织
        DynamicObject org = finArBill.getDynamicObject("org");
        DynamicObject recorg = finArBill.getDynamicObject("recorg");
        // Runs before the organisation check, so a non-fund receiving organisation is cleared even
        // when the method returns early because org is empty.
        if (!ObjectUtils.isEmpty(recorg) && !recorg.getBoolean("fisbankroll")) {
            finArBill.set("recorg", null);
        }

        // Without an organisation no initialisation record can be looked up, so the bill gets no
        // further change.
        if (ObjectUtils.isEmpty(org)) {
            return;
        }

        // 验证财务应收信息是否初始化
        DynamicObject init = getInitObj(org, "ar_init", finArBill);
        // A record that exists but has no start date counts as not initialised and falls into the
        // exception branch, the same as no record at all.
        if (init != null && init.getDate("startdate") != null) {
            // 取初始化的基准币 汇率表
            DynamicObject bascurrency = init.getDynamicObject("standardcurrency");
            finArBill.set("basecurrency", bascurrency);
            DynamicObject exeatetable = init.getDynamicObject("exratetable");
            finArBill.set("exratetable", exeatetable);

            // 汇率日期 今天
            finArBill.set("exratedate", new Date());

            // 取汇率
            DynamicObject currency = finArBill.getDynamicObject("currency");
            // If any of the three is missing, exchangerate is not set here and the row loop uses
            // the value already on the bill. getExchangeRate returns one when the bill currency
            // equals the base currency.
            if (bascurrency != null && currency != null && exeatetable != null) {
                BigDecimal exchangeRate = getExchangeRate(exeatetable.getLong("id"), currency.getLong("id"),
                        bascurrency.getLong("id"), new Date());
                finArBill.set("exchangerate", exchangeRate);
            }

            // Reads back the base currency set above, so its amount precision drives the rounding
            // of every row amount and local amount.
            DynamicObject bascur = finArBill.getDynamicObject("basecurrency");
            int baseprecision = bascur.getInt("amtprecision");
            // 表头 到期日期=当前日期
            finArBill.set("duedate", new Date());

            // 表头汇总金额
            BigDecimal recAmount = BigDecimal.ZERO; // 实收金额:价税合计
            BigDecimal localamt = BigDecimal.ZERO; // 金额(本位币)
            BigDecimal reclocalamt = BigDecimal.ZERO; // 实收本位币金额:价税合计(本位币)
            BigDecimal unsettlelocalamt = BigDecimal.ZERO; // 未结算本位币金额
            BigDecimal amount = BigDecimal.ZERO; // 金额
            BigDecimal tax = BigDecimal.ZERO; // 税额
            BigDecimal unVerifyAmount = BigDecimal.ZERO; // 未核销金额
            BigDecimal unSettleAmount = BigDecimal.ZERO; // 未结算金额

            // 表体行 调用数量单价计算器
            // 整单是否含税
            // 本位币汇率

            DynamicObjectCollection entries = finArBill.getDynamicObjectCollection("entry");
            boolean includeTax = finArBill.getBoolean("isincludetax");
            // Read from the bill after the lookup, so it holds either the new rate or the earlier
            // value when the lookup was skipped.
            BigDecimal exchangeRate = finArBill.getBigDecimal("exchangerate");
            // Each row is recalculated and written back, and its results are added to the header
            // sums; the loop has no early exit.
            for (DynamicObject entry : entries) {

                // 行数量 税率 折扣方式 折扣率/额
                PriceLocalCalculator localCalculator = null;
                IPriceCalculate calculator = null;

                BigDecimal qty = entry.getBigDecimal("e_quantity");
                BigDecimal taxRate = entry.getBigDecimal("e_taxrate");
                String discountMode = entry.getString("e_discountmode");
                BigDecimal discountRate = entry.getBigDecimal("e_discountrate");

                // The bill-level flag picks the input price. Tax-inclusive bills start from
                // e_taxunitprice and the others from e_unitprice, and both calculators round
                // amounts to the base-currency precision.
                if (includeTax) {
                    calculator = new TaxUnitPriceCalculator(qty, entry.getBigDecimal("e_taxunitprice"), taxRate,
                            discountMode, discountRate, baseprecision);
                } else {
                    calculator = new UnitPriceCalculator(qty, entry.getBigDecimal("e_unitprice"), taxRate, discountMode,
                            discountRate, baseprecision);
                }

                // Runs the row calculator first, then converts its totals to local currency at the
                // bill rate; the getters below read both sets of results.
                localCalculator = new PriceLocalCalculator(calculator, exchangeRate, baseprecision);
                localCalculator.calculate();

                // 行 实收金额 金额(本位币) 实收本位币金额 金额 税额 未核销金额 未结算金额
                BigDecimal e_recAmount = localCalculator.getPricetaxtotal();
                BigDecimal e_localamt = localCalculator.getAmountlocal();
                BigDecimal e_reclocalamt = localCalculator.getPricetaxtotallocal();
                BigDecimal e_amount = localCalculator.getAmount();
                BigDecimal e_tax = localCalculator.getTax();
                // The unverified amount follows the tax-exclusive amount, while the unsettled
                // amount follows the price-tax total.
                BigDecimal e_unVerifyAmount = localCalculator.getAmount();
                BigDecimal e_unSettleAmount = localCalculator.getPricetaxtotal();

                recAmount = recAmount.add(e_recAmount);
                localamt = localamt.add(e_localamt);
                reclocalamt = reclocalamt.add(e_reclocalamt);
                // The header's unsettled local amount is summed here from the price-tax local
                // totals; it feeds both the header and the plan row.
                unsettlelocalamt = unsettlelocalamt.add(e_reclocalamt);

                amount = amount.add(e_amount);
                tax = tax.add(e_tax);

                unVerifyAmount = unVerifyAmount.add(e_unVerifyAmount);
                unSettleAmount = unSettleAmount.add(e_unSettleAmount);

                // 标准单位数量=数量 X 换算率
                BigDecimal quantity = entry.getBigDecimal("e_quantity");
                // A missing quantity counts as zero for the base quantity and e_unverifyqty; the
                // calculators above still receive the raw value.
                if (quantity == null) quantity = BigDecimal.ZERO;

                BigDecimal covertRate = entry.getBigDecimal("e_unitcoefficient");

                DynamicObject material = entry.getDynamicObject("e_material"); // 物料
                DynamicObject measureUnit = entry.getDynamicObject("e_measureunit"); // 单位

                // 基本单位 baseunit
                if (!ObjectUtils.isEmpty(material) && covertRate.compareTo(BigDecimal.ZERO) == 0) {
                    DynamicObject baseUnit = material.getDynamicObject("baseunit");
                    if (baseUnit != null) {
                        entry.set("e_baseunit", baseUnit);
                        if (measureUnit != null) {
                            covertRate = getUnitRateConv(material.getLong("id"), measureUnit.getLong("id"),
                                    baseUnit.getLong("id"));
                            if (covertRate != null) {
                                entry.set("e_unitcoefficient", covertRate);
                                entry.set("e_baseunitqty", quantity.multiply(covertRate));
                            } else {
                                entry.set("e_unitcoefficient", 1);
                                entry.set("e_baseunitqty", quantity);
                            }
                        }
                    }
                } else {
                    // Reached when there is no material or the coefficient is already non-zero;
                    // for example, coefficient 12 and quantity 5 give 60.
                    entry.set("e_baseunitqty", covertRate.multiply(quantity));
                }

                // 含税单价
                entry.set("e_taxunitprice", localCalculator.getTaxunitprice());

                // 结算单位含税单价与不含税单价
                entry.set("e_actunitprice", localCalculator.getActunitprice());
                entry.set("e_acttaxunitprice", localCalculator.getActtaxunitprice());

                entry.set("e_amount", e_amount); // 原币金额
                entry.set("e_localamt", localCalculator.getAmountlocal()); // 本位币金额
                entry.set("e_tax", localCalculator.getTax()); // 税额

                // 折扣额，价税总额等
                entry.set("e_discountamount", localCalculator.getDiscountamount());
                entry.set("e_recamount", e_recAmount); // 整单明细：实收金额 原币价税总额
                entry.set("e_reclocalamt", e_reclocalamt); // 整单明细：实收本位币金额 本位币价税总额

                entry.set("e_unverifyamt", e_unVerifyAmount); // 未核销金额 原币未税金额
                // The unlocked, unsettled and uninvoiced amounts all start at the row's price-tax
                // total and the unconfirmed amount at the tax-exclusive amount, so each open
                // amount equals its full row value.
                entry.set("e_unlockamt", e_recAmount); // 未锁定金额 原币价税合计

                entry.set("e_unsettleamt", e_recAmount); // 未结算金额 原币价税合计

                entry.set("e_unsettlelocalamt", e_reclocalamt); // 未结算本位币金额

                entry.set("e_unitprice", localCalculator.getUnitprice()); // 原币单价
                entry.set("e_unconfirmamt", e_amount); // 待确认金额：原币金额
                entry.set("e_discountlocalamt", localCalculator.getDiscountamountlocal()); // 折扣额（本位币）

                entry.set("e_unverifyqty", quantity); // 未核销数量
                entry.set("e_uninvoicedamt", e_recAmount); // 原币价税合计

            }
            // The header totals are plain sums of the row values, with no further rounding
            // applied.
            finArBill.set("recamount", recAmount);
            finArBill.set("reclocalamt", reclocalamt);
            finArBill.set("amount", amount);
            finArBill.set("localamt", localamt);
            finArBill.set("tax", tax);
            finArBill.set("unverifyamount", unVerifyAmount);
            finArBill.set("unsettleamount", unSettleAmount);
            // Uses the price-tax local total, matching the rows.
            finArBill.set("unsettlelocalamt", unsettlelocalamt);


            // 组织计划信息页签
            EntryProp prop = (EntryProp) EntityMetadataCache.getDataEntityType("ar_finarbill")
                    .findProperty("planentity");
            // The plan row's type comes from the planentity entry property in the ar_finarbill
            // metadata, so the row matches the bill's plan collection.
            DynamicObjectType dt = prop.getDynamicCollectionItemPropertyType();
            // This plan row is built and added to the bill's planentity collection.
            DynamicObject planEntry = new DynamicObject(dt);
            // The planned due date is today, matching the header due date set above.
            planEntry.set("planduedate", new Date()); // 计划到期日
            planEntry.set("planpricetax", recAmount);  // 计划含税原币金额 实收金额（表头）
            if(!ObjectUtils.isEmpty(finArBill.getDynamicObject("settlementtype"))){
                planEntry.set("plansettletype", finArBill.getDynamicObject("settlementtype")); // 计划结算方式 结算方式
            }

            planEntry.set("planpricetaxloc", reclocalamt); // 计划含税本位币金额 实收本位币金额（表头）

            // The unplanned settle and lock amounts start equal to the header price-tax total, so
            // the whole amount remains to be planned.
            planEntry.set("unplansettleamt", recAmount); // 未计划结算金额 实收金额（表头）
            planEntry.set("unplansettlelocamt", unsettlelocalamt); // 未计划结算本位币金额
            planEntry.set("unplanlockamt", recAmount); // 未计划锁定原币金额 实收金额（表头）
            // Each call appends one more plan row; rows already in the collection are kept.
            finArBill.getDynamicObjectCollection("planentity").add(planEntry);
        } else {
            // org is known to be non-null here, so its localised name can fill the message
            // parameter.
            ErrorCode ORGNAME_NOT_SET = new ErrorCode("ARAPORGNAME_NOT_FINISHINIT", CommonLang.orgNotInitCanNotCreateBill());
            throw new KDBizException(ORGNAME_NOT_SET, new Object[]{org.getLocaleString("name").getLocaleValue()});
        }
    }

    /**
     * Returns BigDecimal.ONE without a lookup when either currency id is null or zero, or when
     * both ids are equal. Otherwise it asks BaseDataServiceHelper for the source-to-target rate in
     * the given table. A null date means today.
     */
    public static BigDecimal getExchangeRate(Long exratetableId, Long srcCurrencyId, Long destCurrencyId, Date exrateDate) {
        BigDecimal exchangeRate = BigDecimal.ONE;
        if (exrateDate == null) {
            exrateDate = new Date();
        }

        // The null checks come first, so the zero comparisons never unbox a null Long.
        if (srcCurrencyId == null || srcCurrencyId == 0 || destCurrencyId == null || destCurrencyId == 0 || srcCurrencyId.equals(destCurrencyId)) {
            return exchangeRate;
        }
        exchangeRate = BaseDataServiceHelper.getExchangeRate(exratetableId, srcCurrencyId, destCurrencyId, exrateDate);
        return exchangeRate;
    }

    /**
     * Returns the factor that turns a quantity in the source unit into the target unit, at ten
     * decimals. Returns null when neither direction has a conversion with a non-zero numerator.
     */
    private static BigDecimal getUnitRateConv(Long materialId, Long srcUnitId, Long desUnitId){

        BigDecimal unitRate = null;
        DynamicObject muConv1 = BaseDataServiceHelper.getMUConv(materialId, srcUnitId, desUnitId);
        // A forward record with numerator 12 and denominator 1 gives 12. If that record is missing
        // or has a zero numerator, a reverse record with numerator 12 and denominator 1 is
        // inverted to 1/12 = 0.0833333333.
        if (ObjectUtils.isEmpty(muConv1) || muConv1.getInt("numerator") == 0) {
            // 获取反向换算关系
            DynamicObject muConv2 = BaseDataServiceHelper.getMUConv(materialId, desUnitId, srcUnitId);
            if (!ObjectUtils.isEmpty(muConv2) && muConv2.getInt("numerator") != 0) {
                unitRate = muConv2.getBigDecimal("denominator").divide(muConv2.getBigDecimal("numerator"), 10, RoundingMode.HALF_UP);
            }

        } else {
            unitRate  = muConv1.getBigDecimal("numerator").divide(muConv1.getBigDecimal("denominator"),  10,RoundingMode.HALF_UP);
        }
        return unitRate;
    }

    /**
     * Field list for the initialisation load, joined with commas; getInitObj appends the policy
     * type field to it.
     */
    private static String getInitSelectors() {
        List<String> selectors = new ArrayList();
        selectors.add("id");
        selectors.add("standardcurrency");  // 本位币
        selectors.add("exratetable");       // 汇率表
        selectors.add("isfinishinit");
        selectors.add("startdate");
        return String.join(",", selectors);
    }

    // 多条初始化记录时优先取主策略类型的记录，否则取第一条
    private static DynamicObject getInitObj(DynamicObject org, String entity, DynamicObject tarabebtObject) {
        DynamicObject init = null;
        QFilter qFilter = new QFilter("org", "=", org.getPkValue());
        // Loads every initialisation record of the organisation with the listed fields plus the
        // policy type. An empty result leaves init null, which the caller treats as not
        // initialised.
        DynamicObject[] inits = BusinessDataServiceHelper.load(entity, getInitSelectors() + ", policytype.type", new QFilter[]{qFilter});
        if (!ObjectUtils.isEmpty(inits)) {
            if (inits.length == 1) {
                init = inits[0];
            } else {
                // When several records have the master type, the loop keeps the last one in load
                // order.
                for (DynamicObject obj : inits) {
                    DynamicObject policytype = obj.getDynamicObject("policytype");
                    if (policytype != null && "master".equals(policytype.getString("type"))) {
                        init = obj;
                    }
                }
                if (init == null) {
                    init = inits[0];
                }
            }
        }
        return init;
    }
}
