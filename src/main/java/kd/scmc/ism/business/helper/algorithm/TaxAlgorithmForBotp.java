/*
 * Binds the tax calculation to one bill object, mapping header keys to the bill and indexed keys
 * to row i of billentry. reCalFields runs calByQty for each row, then handleDeductibleRateBotp,
 * which must come last because its deductible and cost amounts read the amounts just computed.
 */
package kd.scmc.ism.business.helper.algorithm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class TaxAlgorithmForBotp extends AbstractTaxAlgorithm
{
  protected static Log log = LogFactory.getLog(TaxAlgorithmForBotp.class);

  private DynamicObject bill = null;

  /**
   * Precision is read once here, so currency changes made to the bill afterwards are not picked
   * up.
   */
  public TaxAlgorithmForBotp(DynamicObject bill) {
    this.bill = bill;
    initPrecision();
  }

  public void reCalFields()
  {
    int entrySize = getEntrySize();

    for (int i = 0; i < entrySize; ++i) {
      calByQty(i);
    }

    handleDeductibleRateBotp(this.bill);
  }

  @Override
  public void setValue(String key, Object value)
  {
    this.bill.set(key, value);
  }

  @Override
  public void setValue(String key, Object value, int i)
  {
    DynamicObjectCollection entrys = this.bill.getDynamicObjectCollection("billentry");

    entrys.get(i).set(key, value);
  }

  @Override
  public Object getValue(String key)
  {
    return this.bill.get(key);
  }

  @Override
  public Object getValue(String key, int i)
  {
    DynamicObjectCollection entrys = this.bill.getDynamicObjectCollection("billentry");

    return entrys.get(i).get(key);
  }

  @Override
  protected int getEntrySize() {
    DynamicObjectCollection entrys = this.bill.getDynamicObjectCollection("billentry");
    return entrys.size();
  }
}
