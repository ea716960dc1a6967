/*
 * Computes each entry's amount as qty × price, rounded half up to the amount precision; that
 * precision comes from a header currency field's amtprecision and stays 2 when the field is empty.
 */
package kd.scmc.ism.business.helper.algorithm;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public abstract class AbstractSimpleAlgorithm extends AbstractAlgorithm
{
  protected static Log log = LogFactory.getLog(AbstractSimpleAlgorithm.class);

  protected int amountPrecision = 2;

  protected int pricePrecision = 10;

  protected void initPrecision()
  {
    initPrecision("settlecurrency");
  }

  protected void initPrecision(String currencyKey)
  {
    DynamicObject currency = (DynamicObject)getValue(currencyKey);

    if (currency != null)
      this.amountPrecision = currency.getInt("amtprecision");
  }

  protected void calByQty(int i)
  {
    calAmount(i);
  }

  private void calAmount(int i)
  {
    BigDecimal price = getNullToZero("price", i);
    BigDecimal qty = getNullToZero("qty", i);
    BigDecimal amount = BigDecimal.ZERO;
    // Example: qty 3 × price 1.005 = 3.015, stored as 3.02; a missing qty or price counts as zero.
    amount = qty.multiply(price).setScale(this.amountPrecision, RoundingMode.HALF_UP);
    setValue("amount", amount, i);
  }
}
