/*
 * Defines a keyed-value view of a settlement bill: its id, its entity type, reads and writes by
 * key, and the underlying DynamicObject. The default helpers are built only on getValue.
 */
package kd.scmc.ism.model.bill;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @category: 结算结构模型接口.
 */
public interface ISettleBillModel {

  long getId();

  String getBillEntityType();

  Object getValue(String key);

  /**
   * Returns defaultVal only when getValue yields null. The cast is unchecked, so a value of
   * another type fails where the caller uses it.
   */
  default <T> T getValueWithDef(String key, T defaultVal) {
    T value = (T) getValue(key);
    if (value == null) {
      return defaultVal;
    }
    return value;
  }

  /**
   * Each key maps to getValue's result, including nulls.
   */
  default Map<String, Object> getValuesMap(Collection<String> keys) {
    Map<String, Object> info = new HashMap<>(keys.size());
    for (String dimField : keys) {
      info.put(dimField, this.getValue(dimField));
    }
    return info;
  }

  void setValue(String key, Object value);

  DynamicObject getObj();
}
