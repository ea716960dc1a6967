/*
 * Row calculator that starts from a known price-tax total and derives unit prices, discount, tax
 * and the tax-exclusive amount. The constructor normalises scales and divides the tax rate by
 * ONE_HUNDRED. calculate() fills the inherited fields, working back from the actual prices to the
 * undiscounted price, and the class reports isTax as false.
 */
package kd.scmc.ism.business.helper.recalprice.arap;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceTaxTotalCalculator extends AbstractPriceCalculator {


    /**
     * Quantity and rates are kept at ten decimals and the total at currency precision; a null
     * argument throws NullPointerException at setScale.
     */
    public PriceTaxTotalCalculator(BigDecimal quantity, BigDecimal pricetaxtotal, BigDecimal taxrate, String discountmode,
                                   BigDecimal discountrate, int currencyPrecision) {
        this.isTax = false;
        this.quantity = quantity.setScale(10, RoundingMode.HALF_UP);
        this.pricetaxtotal = pricetaxtotal.setScale(currencyPrecision, RoundingMode.HALF_UP);
        taxrate = taxrate.divide(ONE_HUNDRED);
        this.taxrate = taxrate.setScale(10, RoundingMode.HALF_UP);
        this.discountmode = discountmode;
        this.discountrate = discountrate.setScale(10, RoundingMode.HALF_UP);
        this.currencyPrecision = currencyPrecision;
    }

    public void calculate() {
        // 1.数量是否为0，如果为0,将不会有任何计算
        if (BigDecimal.ZERO.compareTo(quantity) == 0) {
            // A zero quantity leaves every derived field untouched, which also avoids dividing by
            // it below.
            return;
        }
        // The actual tax unit price is the total over quantity, so 226 over 2 gives 113. The
        // actual unit price then divides that by ONE plus the rate.
        BigDecimal taxRate = this.taxrate;


        // 实际含税单价价税合计/数量
        acttaxunitprice = pricetaxtotal.divide(quantity, 10, RoundingMode.HALF_UP);

        // 实际原币单价 /(1+税率)
        actunitprice = acttaxunitprice.divide(ONE.add(taxRate), 10, RoundingMode.HALF_UP);

         // The discount modes rebuild the undiscounted price from the actual one. PERUNIT adds the
         // per-unit discount back, so actual 95 plus 5 gives 100, and any other mode keeps the
         // actual prices. After any branch, tax comes from the actual price and the amount is the
         // total minus tax.
         if ("PERCENT".equals(discountmode)) { // 按比例打折
            BigDecimal discountRate = discountrate.divide(ONE_HUNDRED);

            // When the divided rate equals ONE the divisor would be zero, so the division is
            // skipped and unitprice keeps its previous value.
            if (discountRate.compareTo(ONE) != 0) {
                unitprice = (actunitprice.divide(ONE.subtract(discountRate), 10, RoundingMode.HALF_UP));
            }

            // 含税单价(原币)
            taxunitprice = unitprice.multiply(ONE.add(taxRate)).setScale(10, RoundingMode.HALF_UP);

            // 折扣额
            discountamount = discountRate.multiply(quantity).multiply(taxunitprice).setScale(currencyPrecision,
                    RoundingMode.HALF_UP);

        } else if ("PERUNIT".equals(discountmode)) {  // 按单位金额打折
            // 原币单价
            unitprice = actunitprice.add(discountrate).setScale(10, RoundingMode.HALF_UP);

            // 含税单价(原币)
            taxunitprice = unitprice.multiply(ONE.add(taxRate)).setScale(10, RoundingMode.HALF_UP);

            // 折扣额
            discountamount = discountrate.multiply(ONE.add(taxRate)).multiply(quantity).setScale(currencyPrecision,
                    RoundingMode.HALF_UP);
        } else {
            // 无折扣，单价取实际单价
            // 原币单价
            unitprice = actunitprice;

            // 含税单价(原币)
            taxunitprice = acttaxunitprice;
        }

        // 税额
        tax = actunitprice.multiply(quantity).multiply(taxrate).setScale(currencyPrecision, RoundingMode.HALF_UP);

        // 不含税
        amount = pricetaxtotal.subtract(tax);
    }

}
