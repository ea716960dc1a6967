/*
 * Row calculator for tax-exclusive unit prices. It applies the discount to get the actual unit
 * price, then derives tax, amount and the price-tax total from that price, and it reports isTax as
 * false.
 */
package kd.scmc.ism.business.helper.recalprice.arap;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UnitPriceCalculator extends AbstractPriceCalculator{

    public UnitPriceCalculator(BigDecimal quantity, BigDecimal unitprice, BigDecimal taxrate, String discountmode,
                               BigDecimal discountrate, int currencyPrecision) {
        this.isTax = false;
        this.quantity = quantity.setScale(10, RoundingMode.HALF_UP);
        this.unitprice = unitprice.setScale(10, RoundingMode.HALF_UP);
        taxrate = taxrate.divide(ONE_HUNDRED);
        this.taxrate = taxrate.setScale(10, RoundingMode.HALF_UP);
        this.discountmode = discountmode;
        this.discountrate = discountrate.setScale(10, RoundingMode.HALF_UP);
        this.currencyPrecision = currencyPrecision;
    }

    /**
     * Tax and amount are each rounded from the actual unit price times quantity, and the total is
     * their sum. The actual tax unit price divides by quantity at currency precision, so a zero
     * quantity throws ArithmeticException.
     */
    public void calculate() {
        // 含税单价(原币)
        taxunitprice = unitprice.multiply(ONE.add(taxrate)).setScale(10, RoundingMode.HALF_UP);

        // 结算单位不含税单价 == this.actunitprice;--不含税单价
        if ("PERCENT".equals(discountmode)) { // 按比例计算
            // A percentage discount reduces the unit price proportionally, while the discount
            // amount is measured on the tax-inclusive price times quantity.
            actunitprice = unitprice.multiply(ONE.subtract(discountrate.divide(ONE_HUNDRED)))
                    .setScale(10, RoundingMode.HALF_UP);
            discountamount = taxunitprice.multiply(quantity).multiply(discountrate.divide(ONE_HUNDRED))
                    .setScale(currencyPrecision, RoundingMode.HALF_UP);
        } else if ("PERUNIT".equals(discountmode)) { // 按金额计算
            // For example, unit price 100, a per-unit discount of 5 and quantity 2 give an actual
            // price of 95 and an amount of 190. At a rate fraction of 0.13 the tax is 24.70, the
            // total 214.70 and the actual tax unit price 107.35.
            actunitprice = unitprice.subtract(discountrate).setScale(10, RoundingMode.HALF_UP);
            discountamount = discountrate.multiply(quantity).multiply(ONE.add(taxrate))
                    .setScale(currencyPrecision, RoundingMode.HALF_UP);
        } else {
            // Without a recognised discount mode, the discount amount is not set here.
            actunitprice = unitprice;
        }
        // 税额
        tax = actunitprice.multiply(quantity).multiply(taxrate).setScale(currencyPrecision, RoundingMode.HALF_UP);

        // 不含税金额
        amount = actunitprice.multiply(quantity).setScale(currencyPrecision, RoundingMode.HALF_UP);

        // 价税合计
        pricetaxtotal = amount.add(tax);

        // 实际含税单价(原币)
        acttaxunitprice = pricetaxtotal.divide(quantity, currencyPrecision, RoundingMode.HALF_UP);

    }

}
