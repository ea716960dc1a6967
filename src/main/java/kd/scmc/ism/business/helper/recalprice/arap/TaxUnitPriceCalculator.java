/*
 * Row calculator for tax-inclusive prices that derives the unit price, discount, price-tax total,
 * tax, tax-exclusive amount and actual prices from the tax unit price. It marks itself isTax, so
 * PriceLocalCalculator converts the total and tax first.
 */
package kd.scmc.ism.business.helper.recalprice.arap;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TaxUnitPriceCalculator extends AbstractPriceCalculator{

    /**
     * Uses the same scaling as the other calculators: ten decimals for quantity and rates, with
     * the tax rate divided by ONE_HUNDRED.
     */
    public TaxUnitPriceCalculator(BigDecimal quantity, BigDecimal taxunitprice, BigDecimal taxrate, String discountmode,
                                  BigDecimal discountrate, int currencyPrecision) {
        this.isTax = true;
        this.quantity = quantity.setScale(10, RoundingMode.HALF_UP);
        this.taxunitprice = taxunitprice.setScale(10, RoundingMode.HALF_UP);
        taxrate = taxrate.divide(ONE_HUNDRED);
        this.taxrate = taxrate.setScale(10, RoundingMode.HALF_UP);
        this.discountmode = discountmode;
        this.discountrate = discountrate.setScale(10, RoundingMode.HALF_UP);
        this.currencyPrecision = currencyPrecision;
    }

    /**
     * Tax is extracted from the discounted total rather than from the unit price, and the
     * tax-exclusive amount is the remainder, so amount plus tax equals the total.
     */
    public void calculate() {
        // 原币单价
        unitprice = taxunitprice.divide(ONE.add(taxrate), 10, RoundingMode.HALF_UP);

        // 折扣额:按比例折扣,公式：含税单价(原币)*数量*折扣率
        if ("PERCENT".equals(discountmode)) {
            // Unlike the tax rate, the discount rate is still on the ONE_HUNDRED scale here, so it
            // is divided at use.
            discountamount = taxunitprice.multiply(quantity).multiply(discountrate.divide(ONE_HUNDRED)).setScale(currencyPrecision,
                    RoundingMode.HALF_UP);
        }  else if ("PERUNIT".equals(discountmode)) { // 折扣额:按单位金额折扣，公式：数量*折扣单位
            // For example, quantity 2 and a per-unit discount of 5 give 10, so with a tax unit
            // price of 113 the total below is 226 minus 10, which is 216.
            discountamount = quantity.multiply(discountrate).setScale(currencyPrecision, RoundingMode.HALF_UP);
        }

        // 按比例折扣率=100的时候，价税合计为0，可以不做以下的计算
        if(!"PERCENT".equals(discountmode) || discountrate.compareTo(ONE_HUNDRED) != 0){
            // 价税合计(原币)
            pricetaxtotal = taxunitprice.multiply(quantity).setScale(currencyPrecision, RoundingMode.HALF_UP).subtract(discountamount);
        }

        // 税额 :价税合计(原币)/(1+税率)*税率
        tax = pricetaxtotal.multiply(taxrate).divide(ONE.add(taxrate), 10, RoundingMode.HALF_UP).setScale(currencyPrecision, RoundingMode.HALF_UP);

        // 不含税金额（原币）
        amount = pricetaxtotal.subtract(tax);

        // 结算单位不含税单价：当折扣率不为0时，是否会有偏差？
        if(discountrate.compareTo(BigDecimal.ZERO) == 0 ){
            // With no discount, the actual prices are the list prices and no division by quantity
            // takes place.
            actunitprice = unitprice;
            acttaxunitprice = taxunitprice;

            // 偏差原因，折扣率不为0的情可能会有偏差
        } else {
            // With a non-zero discount, the actual prices are averages of the discounted totals
            // over quantity, so 216 over 2 gives 108. A zero quantity makes these divisions throw
            // ArithmeticException.
            actunitprice = amount.divide(quantity, 10, RoundingMode.HALF_UP);
            acttaxunitprice = pricetaxtotal.divide(quantity, 10, RoundingMode.HALF_UP);
        }

    }

}
