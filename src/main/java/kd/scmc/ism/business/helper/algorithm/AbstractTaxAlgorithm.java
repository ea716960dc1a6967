/*
 * Recalculates the price, discount, tax and amount fields of each entry row, in transaction and
 * local currency, for either tax-inclusive or tax-exclusive pricing as chosen by the header istax
 * flag. calByQty(i) is the per-row driver: it derives the missing unit price, then the discount,
 * then the transaction amounts, then the local amounts via the header exchange rate and quotation,
 * and finally the actual prices, each step reading the fields the previous step wrote.
 * initPrecision must fill the precision fields before any of this runs. handleDeductibleRateBotp
 * then runs over a whole purchase-in bill to set deductible rates and the amounts based on them.
 */
package kd.scmc.ism.business.helper.algorithm;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.ism.business.helper.CurrencyHelper;
import kd.scmc.ism.common.consts.enums.imenums.DiscountTypeEnum;
import kd.scmc.ism.common.consts.imconst.BigDecimalConstants;

public abstract class AbstractTaxAlgorithm extends AbstractAlgorithm
{
  /**
   * Invoice business type ids which, together with taxpayer type "1", make an entry's deductible
   * rate equal its tax rate in handleDeductibleRateBotp.
   */
  private static final Long DEFAULT_INVOICE_BIZ = Long.valueOf(1533341968170710016L);

  private static final Long PROFORMA_INVOICE_BIZ = Long.valueOf(1571047306646894592L);

  protected static Log log = LogFactory.getLog(AbstractTaxAlgorithm.class);

  /**
   * Decimal places for transaction-currency amounts, taken from the settlecurrency header field;
   * pricePrecision stays at 10 places for unit prices.
   */
  protected int amountPrecision = 2;

  /**
   * Decimal places for local-currency amounts, taken from the header currency field.
   */
  protected int curAmountPrecision = 2;

  protected int pricePrecision = 10;

  protected int curPricePrecision = 10;

  /**
   * Must run before any calculation; a missing currency keeps the default of 2 places.
   */
  protected void initPrecision()
  {
    DynamicObject currency = (DynamicObject)getValue("settlecurrency");
    if (currency != null) {
      this.amountPrecision = currency.getInt("amtprecision");
    }

    DynamicObject curCurrency = (DynamicObject)getValue("currency");
    if (curCurrency != null)
      this.curAmountPrecision = curCurrency.getInt("amtprecision");
  }

  /**
   * Tax-inclusive rows start from priceandtax and derive price; tax-exclusive rows go the other
   * way. Actual prices come last because they divide the final amount or amountandtax by qty.
   */
  protected void calByQty(int i)
  {
    if (hasTax())
      calPrice(i);
    else {
      calPriceAndTax(i);
    }

    // The discount must exist before the amount fields: tax-inclusive totals subtract it.
    calDiscountAmount(i);

    calEntryAmountFileds(i);

    // Local amounts convert the transaction amounts just written, so this must follow
    // calEntryAmountFileds.
    calEntryCurFileds(i);

    calActualPrice(i);
    calActualTaxPrice(i);
  }

  private void calPrice(int i)
  {
    BigDecimal taxPrice = getNullToZero("priceandtax", i);
    BigDecimal taxRate = getNullToZero("taxrate", i);

    BigDecimal price = BigDecimalConstants.ZERO;

    if (taxPrice != null) {
      BigDecimal zero = BigDecimalConstants.ZERO;
      BigDecimal one = BigDecimalConstants.ONE;
      BigDecimal oneHundred = BigDecimalConstants.ONEHUNDRED;

      // The tax rate is a percentage: 13 at scale 0 becomes 0.13 at scale 2, so dividing by 100
      // loses no digits.
      taxRate = taxRate == null ? zero : taxRate.divide(oneHundred, taxRate.scale() + 2, RoundingMode.HALF_UP);

      // Example: priceandtax 113 at 13% gives 113 / 1.13 = 100.0000000000.
      price = taxPrice.divide(one.add(taxRate), this.pricePrecision, RoundingMode.HALF_UP);
    }

    setValue("price", price, i);
  }

  private void calPriceAndTax(int i)
  {
    BigDecimal price = getNullToZero("price", i);

    BigDecimal taxRate = getNullToZero("taxrate", i);

    BigDecimal taxPrice = BigDecimalConstants.ZERO;

    BigDecimal one = BigDecimalConstants.ONE;
    BigDecimal oneHundred = BigDecimalConstants.ONEHUNDRED;

    taxRate = taxRate.divide(oneHundred, taxRate.scale() + 2, RoundingMode.HALF_UP);

    // Example: price 100 at 13% gives 100 × 1.13 = 113, stored at 10 places.
    taxPrice = price.multiply(one.add(taxRate));
    taxPrice = taxPrice.setScale(this.pricePrecision, RoundingMode.HALF_UP);
    setValue("priceandtax", taxPrice, i);
  }

  /**
   * The discount is always an amount including tax, taken from priceandtax or grossed up by the
   * tax rate; an empty or unknown discount type leaves it zero.
   */
  public void calDiscountAmount(int i)
  {
    BigDecimal price = getNullToZero("priceandtax", i);

    BigDecimal qty = getNullToZero("qty", i);
    BigDecimal discountRate = getNullToZero("discountrate", i);

    String discountType = (String)getValue("discounttype", i);

    BigDecimal discountAmount = BigDecimal.ZERO;
    if (StringUtils.isNotEmpty(discountType))
    {
      DiscountTypeEnum discountTypeEnum = DiscountTypeEnum.get(discountType);

      if (discountTypeEnum != null) {
        switch (discountTypeEnum)
        {
        case DISRATE:
          // Rate discount is priceandtax × qty × rate%, e.g. 113 × 2 × 10% = 22.60 at 2 places.
          discountAmount = price.multiply(qty).multiply(discountRate.divide(BigDecimalConstants.ONEHUNDRED, discountRate.scale() + 2, RoundingMode.HALF_UP)).setScale(this.amountPrecision, RoundingMode.HALF_UP);

          break;

        case UNITDIS:
        case DISAMT:
          // For unit or amount discounts, discountrate is a per-unit sum multiplied by qty; on
          // tax-exclusive rows it is taken as excluding tax and grossed up, e.g. 2 × 5 × 1.13 =
          // 11.30.
          if (hasTax())
          {
            discountAmount = qty.multiply(discountRate).setScale(this.amountPrecision, RoundingMode.HALF_UP);
          }
          else {
            BigDecimal taxRate = getNullToZero("taxrate", i);

            taxRate = taxRate.divide(BigDecimalConstants.ONEHUNDRED, 
              discountRate
              .scale() + 2, RoundingMode.HALF_UP);

            discountAmount = qty.multiply(discountRate).multiply(BigDecimal.ONE
              .add(taxRate)).setScale(this.amountPrecision, RoundingMode.HALF_UP);
          }
          break;
        default:
          break;
        }

      }
    }

    setValue("discountamount", discountAmount, i);
  }

  /**
   * With no discount the actual price is the list price; otherwise it is amount / qty, e.g. 180 /
   * 2 = 90, and a zero amount or qty yields zero instead of dividing by zero.
   */
  private void calActualPrice(int i) {
    BigDecimal discountAmount = getNullToZero("discountamount", i);
    if (BigDecimal.ZERO.compareTo(discountAmount) == 0) {
      BigDecimal price = getNullToZero("price", i);
      setValue("actualprice", price, i);
    } else {
      BigDecimal amount = getNullToZero("amount", i);
      BigDecimal qty = getNullToZero("qty", i);
      if ((BigDecimal.ZERO.compareTo(amount) == 0) || (BigDecimal.ZERO.compareTo(qty) == 0)) {
        setValue("actualprice", BigDecimal.ZERO, i);
      } else {
        BigDecimal price = amount.divide(qty, this.pricePrecision, RoundingMode.HALF_UP);
        setValue("actualprice", price, i);
      }
    }
  }

  /**
   * Same rule as calActualPrice, using priceandtax and amountandtax.
   */
  private void calActualTaxPrice(int i) {
    BigDecimal discountAmount = getNullToZero("discountamount", i);
    if (BigDecimal.ZERO.compareTo(discountAmount) == 0) {
      BigDecimal taxPrice = getNullToZero("priceandtax", i);
      setValue("actualtaxprice", taxPrice, i);
    } else {
      BigDecimal amountAndTax = getNullToZero("amountandtax", i);
      BigDecimal qty = getNullToZero("qty", i);
      if ((BigDecimal.ZERO.compareTo(amountAndTax) == 0) || (BigDecimal.ZERO.compareTo(qty) == 0)) {
        setValue("actualtaxprice", BigDecimal.ZERO, i);
      } else {
        BigDecimal taxPrice = amountAndTax.divide(qty, this.pricePrecision, RoundingMode.HALF_UP);
        setValue("actualtaxprice", taxPrice, i);
      }
    }
  }

  private void calAmountAndTax(int i)
  {
    if (hasTax())
    {
      BigDecimal priceAndTax = getNullToZero("priceandtax", i);

      BigDecimal qty = getNullToZero("qty", i);

      BigDecimal taxAmount = BigDecimal.ZERO;
      BigDecimal discountAmount = getNullToZero("discountamount", i);
      BigDecimal discountRate = getNullToZero("discountrate", i);
      String discountType = (String)getValue("discounttype", i);
      // For a 100% rate discount the discount equals the rounded gross, so rounding before
      // subtracting makes the total exactly zero.
      if ((DiscountTypeEnum.DISRATE.getValue().equals(discountType)) && 
        (discountRate.compareTo(BigDecimalConstants.ONEHUNDRED) == 0))
        taxAmount = qty.multiply(priceAndTax).setScale(this.amountPrecision, RoundingMode.HALF_UP).subtract(discountAmount);
      else {
        // Example: 113 × 2 − 22.60 = 203.40.
        taxAmount = qty.multiply(priceAndTax).subtract(discountAmount).setScale(this.amountPrecision, 
          RoundingMode.HALF_UP);
      }
      setTaxAmountErrorTip(taxAmount);

      setValue("amountandtax", taxAmount, i);
    }
    else {
      // Tax-exclusive rows already hold amount and taxamount, so the total is their sum.
      BigDecimal amount = getNullToZero("amount", i);
      BigDecimal tax = getNullToZero("taxamount", i);
      BigDecimal taxAmount = amount.add(tax);
      setTaxAmountErrorTip(taxAmount);
      setValue("amountandtax", taxAmount, i);
    }
  }

  /**
   * Throws a localized KDBizException, aborting the recalculation, when a total exceeds
   * BigDecimalConstants.MAX_BIGDECIMAL_VALUE; only the upper bound is checked.
   */
  public static void setTaxAmountErrorTip(BigDecimal taxAmount) {
    if (taxAmount.compareTo(BigDecimalConstants.MAX_BIGDECIMAL_VALUE) > 0)
      throw new KDBizException(ResManager.loadKDString("金额超过系统预制最大值“9999999999999”，请检查。", 
        "AbstractTaxAlgorithm_0", "scmc-ism-form", new Object[0]));
  }

  private void calCurAmountAndTax(int i)
  {
    if (hasTax())
    {
      // quotation and exchangerate are header fields; CurrencyHelper.exrateExchange converts with
      // them and rounds to the local amount precision.
      String quotation = (String)getValue("quotation");

      BigDecimal taxAmount = getNullToZero("amountandtax", i);
      BigDecimal exchangerate = getNullToZero("exchangerate");
      BigDecimal localTaxAmount = CurrencyHelper.exrateExchange(taxAmount, quotation, 
        exchangerate, this.curAmountPrecision);
      setValue("curamountandtax", localTaxAmount, i);
    }
    else {
      // The tax-exclusive local total is the sum of the already converted parts, so the three
      // local fields add up exactly.
      BigDecimal localAmount = getNullToZero("curamount", i);
      BigDecimal localTax = getNullToZero("curtaxamount", i);
      setValue("curamountandtax", localAmount.add(localTax), i);
    }
  }

  private void calTaxAmount(int i)
  {
    if (hasTax())
    {
      BigDecimal taxAmount = getNullToZero("amountandtax", i);
      BigDecimal taxRate = getNullToZero("taxrate", i);
      BigDecimal tax = BigDecimalConstants.ZERO;
      if ((taxAmount.compareTo(BigDecimal.ZERO) != 0) && (taxRate.compareTo(BigDecimal.ZERO) != 0))
      {
        taxRate = taxRate.divide(BigDecimalConstants.ONEHUNDRED, taxRate.scale() + 2, RoundingMode.HALF_UP);

        // Tax is extracted from the inclusive total, e.g. 226 × 0.13 / 1.13 = 26.00; a zero total
        // or rate skips the division and leaves tax zero.
        tax = taxAmount.multiply(taxRate).divide(taxRate
          .add(BigDecimalConstants.ONE), this.amountPrecision, 
          RoundingMode.HALF_UP);
      }

      setValue("taxamount", tax, i);
    }
    else {
      BigDecimal amount = getNullToZero("amount", i);
      BigDecimal taxRate = getNullToZero("taxrate", i);

      BigDecimal tax = BigDecimalConstants.ZERO;
      if ((amount.compareTo(BigDecimal.ZERO) != 0) && (taxRate.compareTo(BigDecimal.ZERO) != 0))
      {
        taxRate = taxRate.divide(BigDecimalConstants.ONEHUNDRED, taxRate.scale() + 2, RoundingMode.HALF_UP);
        // Tax-exclusive tax is amount × rate, e.g. 200 × 0.13 = 26.00.
        tax = amount.multiply(taxRate).setScale(this.amountPrecision, RoundingMode.HALF_UP);
      }

      setValue("taxamount", tax, i);
    }
  }

  private void calCurTaxAmount(int i)
  {
    String quotation = (String)getValue("quotation");

    BigDecimal tax = getNullToZero("taxamount", i);
    BigDecimal exchangerate = getNullToZero("exchangerate");
    BigDecimal localTax = CurrencyHelper.exrateExchange(tax, quotation, exchangerate, 
      this.curAmountPrecision);
    setValue("curtaxamount", localTax, i);
  }

  private void calAmount(int i)
  {
    if (hasTax())
    {
      BigDecimal taxAmount = getNullToZero("amountandtax", i);
      BigDecimal tax = getNullToZero("taxamount", i);
      // The net amount is the remainder, so amount + taxamount always equals amountandtax.
      BigDecimal amount = taxAmount.subtract(tax);
      setValue("amount", amount, i);
    }
    else {
      // The tax-exclusive net amount recomputes the discount from discountrate at the price
      // excluding tax, rather than reading discountamount.
      BigDecimal price = getNullToZero("price", i);

      BigDecimal qty = getNullToZero("qty", i);

      BigDecimal amount = BigDecimal.ZERO;
      BigDecimal discountRate = getNullToZero("discountrate", i);

      String discountType = (String)getValue("discounttype", i);

      if (StringUtils.isNotEmpty(discountType))
      {
        DiscountTypeEnum discountTypeEnum = DiscountTypeEnum.get(discountType);
        switch (discountTypeEnum)
        {
        case DISRATE:
          // This result is rounded to amountPrecision, like the other branches.
          amount = price.multiply(qty).multiply(BigDecimal.ONE.subtract(
            discountRate.divide(BigDecimalConstants.ONEHUNDRED, discountRate
            .scale() + 2, RoundingMode.HALF_UP))).setScale(this.amountPrecision, RoundingMode.HALF_UP);
          break;
        // A per-unit discount lowers the price, e.g. qty 2 × (100 − 5) = 190.00.
        case UNITDIS:
        case DISAMT:
          amount = qty.multiply(price.subtract(discountRate)).setScale(this.amountPrecision, RoundingMode.HALF_UP);

          break;

        // Type NULL, like no type at all, gives plain qty × price.
        case NULL:
          amount = qty.multiply(price).setScale(this.amountPrecision, RoundingMode.HALF_UP);
          break;
        default:
          break;
        }
      }
      else {
        amount = qty.multiply(price).setScale(this.amountPrecision, RoundingMode.HALF_UP);
      }
      setValue("amount", amount, i);
    }
  }

  private void calCurAmount(int i)
  {
    if (hasTax())
    {
      // The tax-inclusive local net is the converted total minus converted tax, so the local
      // fields stay consistent instead of converting amount separately.
      BigDecimal LocalTaxAmount = getNullToZero("curamountandtax", i);
      BigDecimal LocalTax = getNullToZero("curtaxamount", i);
      setValue("curamount", LocalTaxAmount.subtract(LocalTax), i);
    }
    else {
      String quotation = (String)getValue("quotation");

      BigDecimal amount = getNullToZero("amount", i);
      BigDecimal exchangerate = getNullToZero("exchangerate");
      BigDecimal localTaxAmount = CurrencyHelper.exrateExchange(amount, quotation, exchangerate, 
        this.curAmountPrecision);
      setValue("curamount", localTaxAmount, i);
    }
  }

  /**
   * Order matters: each step reads the field the one before wrote, tax-inclusive going total, tax,
   * net and tax-exclusive going net, tax, total; swapping steps would read stale values.
   */
  protected void calEntryAmountFileds(int i)
  {
    if (hasTax())
    {
      calAmountAndTax(i);

      calTaxAmount(i);

      calAmount(i);
    }
    else
    {
      calAmount(i);

      calTaxAmount(i);

      calAmountAndTax(i);
    }
  }

  /**
   * Mirrors calEntryAmountFileds in local currency; two fields are converted and the third is
   * derived from them.
   */
  protected void calEntryCurFileds(int i)
  {
    if (hasTax())
    {
      calCurAmountAndTax(i);

      calCurTaxAmount(i);

      calCurAmount(i);
    }
    else
    {
      calCurAmount(i);

      calCurTaxAmount(i);

      calCurAmountAndTax(i);
    }
  }

  /**
   * Only im_purinbill bills are touched. Farm bills fill a missing or zero deductible rate from
   * the material master; other bills with an invoice business type set it to the tax rate or zero;
   * bills with neither keep their rate. Each row then gets curdeductibleamt and intercostamt.
   */
  protected void handleDeductibleRateBotp(DynamicObject bill)
  {
    boolean isPurInBill = isPurInBillType(bill);

    if (!isPurInBill) {
      return;
    }

    boolean isFarmBill = isFarmBill(bill);

    DynamicObject invoiceBiz = bill.getDynamicObject("invoicebiztype");
    Long invoiceBizId = invoiceBiz != null ? invoiceBiz.getLong("id") : 0L;

    // i follows the position of entry within billentry
    int i = 0;
    DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
    for (DynamicObject entry : entrys) {
      if (isFarmBill)
      {
        DynamicObject materialInfo = entry.getDynamicObject("material");

        // Farm rows with no material skip the deductible amount calculation and keep their
        // previous curdeductibleamt and intercostamt.
        if (materialInfo == null) {
          ++i;
          continue;
        }
        BigDecimal entryDeductibleRate = entry.getBigDecimal("deductiblerate");
        if ((null == entryDeductibleRate) || (entryDeductibleRate.compareTo(BigDecimal.ZERO) == 0))
        {
          DynamicObject material = materialInfo.getDynamicObject("masterid");

          // A null rate on the master leaves the entry's rate unchanged.
          Object deductibleRate = material.get("deductiblerate");
          if (null != deductibleRate)
            entry.set("deductiblerate", deductibleRate);
        }
      }
      else if (invoiceBiz != null)
      {
        Object taxPayerType = entry.get("taxpayertype");
        if (("1".equals(taxPayerType)) && 
          ((DEFAULT_INVOICE_BIZ.equals(invoiceBizId)) || 
          (PROFORMA_INVOICE_BIZ.equals(invoiceBizId)))) {
          Object taxRate = entry.get("taxrate");
          entry.set("deductiblerate", taxRate);
        } else {
          entry.set("deductiblerate", 
            BigDecimal.ZERO);
        }
      }

      // Reads the row through getValue(key, i), so the subclass must map index i to the same
      // billentry row as this loop.
      calFarmieldsByCurAmount(i);
      ++i;
    }
  }

  /**
   * The deductible amount is computed in transaction currency, then converted by quotation;
   * intercostamt is the local total minus that deductible part.
   */
  private void calFarmieldsByCurAmount(int i)
  {
    getNullToZero("curamount", i);
    BigDecimal amount = getNullToZero("amount", i);
    BigDecimal deductibleRate = getNullToZero("deductiblerate", i);
    deductibleRate = deductibleRate.divide(BigDecimalConstants.ONEHUNDRED, deductibleRate.scale() + 2, RoundingMode.HALF_UP);

    BigDecimal curAmountAndTax = getNullToZero("curamountandtax", i);
    BigDecimal amountAndTax = getNullToZero("amountandtax", i);

    BigDecimal deductibleAmt = BigDecimal.ZERO;
    if (hasTax())
    {
      BigDecimal taxRate = getNullToZero("taxrate", i);
      taxRate = taxRate.divide(BigDecimalConstants.ONEHUNDRED, taxRate.scale() + 2, RoundingMode.HALF_UP);
      // Tax-inclusive: amountandtax × d / (1 + r), e.g. 226 × 0.09 / 1.13 = 18.00.
      deductibleAmt = amountAndTax.multiply(deductibleRate).divide(taxRate.add(BigDecimalConstants.ONE), this.amountPrecision, RoundingMode.HALF_UP);
    }
    else {
      // Tax-exclusive: amount × d, e.g. 200 × 0.09 = 18.00.
      deductibleAmt = amount.multiply(deductibleRate).setScale(this.amountPrecision, RoundingMode.HALF_UP);
    }

    // A missing exchange rate counts as 1 here, not as zero.
    BigDecimal exchangeRate = (BigDecimal)getValue("exchangerate");

    if (null == exchangeRate) {
      exchangeRate = BigDecimal.ONE;
    }

    String quotation = (String)getValue("quotation");
    // Quotation "0" multiplies by the rate (18.00 × 7 = 126.00), "1" divides unless the rate is
    // zero, and any other value leaves the amount unconverted.
    if ("0".equals(quotation))
      deductibleAmt = deductibleAmt.multiply(exchangeRate).setScale(this.curAmountPrecision, RoundingMode.HALF_UP);
    else if (("1".equals(quotation)) && 
      (BigDecimal.ZERO.compareTo(exchangeRate) != 0)) {
      deductibleAmt = deductibleAmt.divide(exchangeRate, this.curAmountPrecision, RoundingMode.HALF_UP);
    }

    setValue("curdeductibleamt", deductibleAmt, i);

    // Example: local total 1582.00 − 126.00 = 1456.00; rows with a blank taxpayer type get zero.
    BigDecimal interCostAmt = curAmountAndTax.subtract(deductibleAmt).setScale(this.curAmountPrecision, 
      RoundingMode.HALF_UP);
    Object taxPayerType = getValue("taxpayertype", i);
    if (StringUtils.isBlank(taxPayerType)) {
      interCostAmt = BigDecimal.ZERO;
    }
    setValue("intercostamt", interCostAmt, i);
  }

  private boolean isPurInBillType(DynamicObject bill) {
    String entityName = bill.getDynamicObjectType().getName();
    return "im_purinbill".equals(entityName);
  }

  private boolean isFarmBill(DynamicObject bill) {
    DynamicObject billType = bill.getDynamicObject("billtype");

    if (billType == null) {
      return false;
    }

    String billTypeNum = billType.getString("number");
    return "im_PurInBill_FARM_BT_S".equals(billTypeNum);
  }

  /**
   * istax must be set on the header, since a null value fails when unboxed; every tax-mode branch
   * here depends on it.
   */
  public boolean hasTax()
  {
    return ((Boolean)getValue("istax")).booleanValue();
  }
}
