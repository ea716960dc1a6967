/*
 * Reads header values from any DynamicObject bill, taking the entity type from the object's own
 * metadata name.
 */
package kd.scmc.ism.model.bill.impl;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.control.FilterGridUtils;

public class PlainDynaObjBillModel extends PlainObjBillModel {
  public PlainDynaObjBillModel(DynamicObject bill) {
    super(bill, bill.getDataEntityType().getName());
  }

  @Override
  public Object getValue(String key) {
    // "billstatus" always reads as "C" whatever the bill stores. Every other key is resolved alone
    // through FilterGridUtils.
    if ("billstatus".equals(key)) {
      return "C";
    }
    Map<String, Object> valueFromBillHeadObj =
        FilterGridUtils.getValueFromBillHeadObj(Collections.singletonList(key), getObj());
    return valueFromBillHeadObj.get(key);
  }
}
