/*
 * Wraps one row calculator and converts its original-currency results to local currency.
 * calculate() first runs the wrapped calculator, then multiplies its totals by the exchange rate
 * and rounds them to the local precision. The getters expose both the wrapped calculator's fields
 * and the local results, so they are only meaningful after calculate().
 */
package kd.scmc.ism.business.helper.recalprice.arap;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceLocalCalculator implements IPriceCalculate{

    // 行计算器
    protected AbstractPriceCalculator calculator = null;

    // 折扣额（本位币）
    private BigDecimal discountamountlocal = BigDecimal.ZERO;

    // 不含税本位币金额 金额(本位币)
    private BigDecimal amountlocal = BigDecimal.ZERO;

    // 税额(本位币)
    private BigDecimal taxlocal = BigDecimal.ZERO;

    // 价税合计(本位币)
    private BigDecimal pricetaxtotallocal = BigDecimal.ZERO;

    // 汇率
    private BigDecimal exchangerate = BigDecimal.ZERO;

    // 本位币的精度
    private int localCurrencyPrecison = 0;

    /**
     * The argument must be an AbstractPriceCalculator because the constructor casts it; any other
     * IPriceCalculate throws ClassCastException.
     */
    public PriceLocalCalculator(IPriceCalculate calculator, BigDecimal exchangerate, int localCurrencyPrecison) {
        this.calculator = (AbstractPriceCalculator)calculator;
        this.exchangerate = exchangerate;
        this.localCurrencyPrecison = localCurrencyPrecison;
    }

    /**
     * Tax-inclusive rows convert the price-tax total and the tax, then take the local amount as
     * their difference, so the local amount plus tax equals the total exactly. For example, a
     * total of 100.01 and tax of 11.51 at rate 0.5 and precision 2 give 50.01, 5.76 and 44.25.
     * Tax-exclusive rows, including PriceTaxTotalCalculator whose isTax is false, convert the
     * amount and tax and add them for the total.
     */
    public void calculate() {
        // Must run first, because every local figure below is derived from the wrapped
        // calculator's results.
        this.calculator.calculate();

        // 本位币金额、税额、价税合计，折扣额都由原币乘汇率得到
        if (calculator.isTax()) {// 整单含税
            // 价税合计（本位币）
            pricetaxtotallocal = calculator.getPricetaxtotal().multiply(exchangerate)
                    .setScale(localCurrencyPrecison, RoundingMode.HALF_UP);
            // 税额（本位币）
            taxlocal = calculator.getTax().multiply(exchangerate).setScale(localCurrencyPrecison, RoundingMode.HALF_UP);
            // 不含税金额=价税合计-税额
            amountlocal = pricetaxtotallocal.subtract(taxlocal).setScale(localCurrencyPrecison, RoundingMode.HALF_UP);
            // 折扣额
            discountamountlocal = calculator.getDiscountamount().multiply(exchangerate)
                    .setScale(localCurrencyPrecison, RoundingMode.HALF_UP);
        } else { // 不含税
            // 税额（本位币）
            taxlocal = calculator.getTax().multiply(exchangerate).setScale(localCurrencyPrecison, RoundingMode.HALF_UP);
            // 不含税（本位币）
            amountlocal = calculator.getAmount().multiply(exchangerate)
                    .setScale(localCurrencyPrecison, RoundingMode.HALF_UP);
            // 价税合计（本位币）
            pricetaxtotallocal = amountlocal.add(taxlocal).setScale(localCurrencyPrecison, RoundingMode.HALF_UP);
            // 折扣额
            discountamountlocal = calculator.getDiscountamount().multiply(exchangerate)
                    .setScale(localCurrencyPrecison, RoundingMode.HALF_UP);
        }

    }

    @Override
    public String toString() {
        // Appends the local results after the wrapped calculator's own text, each followed by a
        // comma and a space.
        StringBuilder str = new StringBuilder(calculator.toString());
        str.append("amountlocal = ").append(amountlocal).append(", ");
        str.append("taxlocal = ").append(taxlocal).append(", ");
        str.append("pricetaxtotallocal = ").append(pricetaxtotallocal).append(", ");
        str.append("discountamountlocal = ").append(discountamountlocal).append(", ");

        return str.toString();
    }


    /**
     * inherit Field
     */

    public boolean isTax() {
        // These getters read the wrapped calculator's fields directly, so they return whatever its
        // calculate() left there.
        return this.calculator.isTax;
    }

    public BigDecimal getQuantity() {
        return this.calculator.quantity;
    }

    public BigDecimal getUnitprice() {
        return this.calculator.unitprice;
    }

    public BigDecimal getTaxunitprice() {
        return this.calculator.taxunitprice;
    }

    public BigDecimal getTaxrate() {
        return this.calculator.taxrate;
    }

    public String getDiscountmode() {
        return this.calculator.discountmode;
    }

    public BigDecimal getDiscountrate() {
        return this.calculator.discountrate;
    }

    public BigDecimal getActunitprice() {
        return this.calculator.actunitprice;
    }

    public BigDecimal getActtaxunitprice() {
        return this.calculator.acttaxunitprice;
    }

    public BigDecimal getDiscountamount() {
        return this.calculator.discountamount;
    }

    public BigDecimal getTax() {
        return this.calculator.tax;
    }

    public BigDecimal getAmount() {
        return this.calculator.amount;
    }


    public BigDecimal getPricetaxtotal() {
        return this.calculator.pricetaxtotal;
    }

    public int getCurrencyPrecision() {
        return this.calculator.currencyPrecision;
    }

    public BigDecimal getDiscountamountlocal() {
        return discountamountlocal;
    }

    public BigDecimal getAmountlocal() {
        return amountlocal;
    }

    public void setAmountlocal(BigDecimal amountlocal) {
        // The setters overwrite computed local values; a later calculate() recomputes and replaces
        // them.
        this.amountlocal = amountlocal;
    }

    public void setPricetaxtotallocal(BigDecimal pricetaxtotallocal) {
        this.pricetaxtotallocal = pricetaxtotallocal;
    }

    public BigDecimal getTaxlocal() {
        return taxlocal;
    }

    public BigDecimal getPricetaxtotallocal() {
        return pricetaxtotallocal;
    }

    public int getLocalCurrencyPrecison() {
        return localCurrencyPrecison;
    }

}
