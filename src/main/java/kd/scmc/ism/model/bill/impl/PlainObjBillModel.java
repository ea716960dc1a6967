/*
 * Wraps a DynamicObject as a read-only ISettleBillModel with direct field reads and a fixed entity
 * type.
 */
package kd.scmc.ism.model.bill.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.bill.ISettleBillModel;

public class PlainObjBillModel implements ISettleBillModel {
  private final DynamicObject bill;
  private final String billEntityType;

  public PlainObjBillModel(DynamicObject bill, String billEntityType) {
    this.bill = bill;
    this.billEntityType = billEntityType;
  }

  @Override
  public long getId() {
    // The id is read from the "id" field.
    return bill.getLong("id");
  }

  @Override
  public String getBillEntityType() {
    return billEntityType;
  }

  @Override
  public Object getValue(String key) {
    return bill.get(key);
  }

  @Override
  public void setValue(String key, Object value) {

  }

  @Override
  public DynamicObject getObj() {
    return bill;
  }
}
