/*
 * Binds the simple amount calculation to one bill object: header keys read and write the bill
 * itself, and indexed keys read and write row i of its billentry collection. The constructor sets
 * precision first, so reCalFields can then recompute amount for every row in order.
 */
package kd.scmc.ism.business.helper.algorithm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class SimpleAlgorithmForBotp extends AbstractSimpleAlgorithm
{
  protected static Log log = LogFactory.getLog(SimpleAlgorithmForBotp.class);

  private DynamicObject bill = null;

  public SimpleAlgorithmForBotp(DynamicObject bill)
  {
    this.bill = bill;
    initPrecision();
  }

  /**
   * currencyKey names the header field whose amtprecision sets the amount precision, in place of
   * settlecurrency.
   */
  public SimpleAlgorithmForBotp(DynamicObject bill, String currencyKey) {
    this.bill = bill;
    initPrecision(currencyKey);
  }

  public void reCalFields() {
    int entrySize = getEntrySize();

    for (int i = 0; i < entrySize; ++i)
      calByQty(i);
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

    // i must be within billentry's size; reCalFields only passes 0 to size − 1.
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
