/*
 * Declares keyed access to header fields and to entry rows by index, which subclasses bind to a
 * data source, and adds readers that turn an unset decimal into zero for amount formulas.
 */
package kd.scmc.ism.business.helper.algorithm;

import java.math.BigDecimal;

public abstract class AbstractAlgorithm
{
  public abstract void setValue(String key, Object value);

  abstract void setValue(String key, Object value, int i);

  public abstract Object getValue(String key);

  public abstract Object getValue(String key, int i);

  protected abstract int getEntrySize();

  /**
   * Casts the stored value to BigDecimal, so a non-decimal value under the key throws
   * ClassCastException; only null becomes ZERO.
   */
  public BigDecimal getNullToZero(String key)
  {
    BigDecimal value = (BigDecimal)getValue(key);
    if (value == null) {
      return BigDecimal.ZERO;
    }
    return value;
  }

  public BigDecimal getNullToZero(String key, int i)
  {
    BigDecimal value = (BigDecimal)getValue(key, i);
    if (value == null) {
      return BigDecimal.ZERO;
    }
    return value;
  }
}
