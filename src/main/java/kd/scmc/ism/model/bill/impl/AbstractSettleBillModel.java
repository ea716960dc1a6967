/*
 * Base single-bill model that layers a map of pending values over a bill DynamicObject.
 * SettleBillMapCfg translates model keys into bill field keys for the concrete entity type. Reads
 * prefer pending values and fall back to the mapped bill field. valueWriteBack copies pending
 * values into the bill and then empties the map.
 */
package kd.scmc.ism.model.bill.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BooleanProp;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * @category: 抽象结算单模板.
 */
public abstract class AbstractSettleBillModel implements ISettleBillModel {
  private final DynamicObject obj;
  private SettleBillMapCfg mapCfg;
  private Map<String, Object> values = new HashMap<>();

  public AbstractSettleBillModel(DynamicObject billObj, SettleBillMapCfg mapCfg) {
    super();
    obj = billObj;
    this.mapCfg = mapCfg;
  }

  protected Object getDefaultValue(String key) {
    // The property is looked up in the config's model entity. Boolean properties default to FALSE;
    // everything else, including unknown keys, defaults to null.
    IDataEntityProperty property = getMapCfg().getModelEntity().findProperty(key);
    if (property instanceof BooleanProp) {
      return Boolean.FALSE;
    }
    return null;
  }

  protected final Object getCurValue(String modelKey) {
    Object value = values.get(modelKey);
    String billFieldKey = mapCfg.getFieldKey(this.getBillEntityType(), modelKey);
    // The bill field is read only when no pending value exists and a field is mapped for this
    // entity type.
    if (value == null && StringUtils.isNotEmpty(billFieldKey)) {
      value = getCurValueFromSrcObj(billFieldKey);
    }
    if ("srcbillid".equals(modelKey) || "srcbillentryid".equals(modelKey)) {
      // Example: "" becomes 0L and "123" becomes 123L. A non-numeric string throws
      // NumberFormatException from Long.valueOf. Non-string values pass through unchanged.
      if (value instanceof String) {
        // 主键值为空字符串时取 0
        if (StringUtils.isEmpty((String) value)) {
          value = 0L;
        } else {
          value = Long.valueOf((String) value);
        }
      }
    }
    return value;
  }

  protected final Object getCurValueFromSrcObj(String billFieldKey) {
    return getObj().get(billFieldKey);
  }

  protected final void putCurValue(String key, Object value) {
    values.put(key, value);
  }

  public final SettleBillMapCfg getMapCfg() {
    return mapCfg;
  }

  /**
   * @return void
   * @description : 回写值到单据.
   **/
  protected void valueWriteBack() {
    for (Map.Entry<String, Object> keyValues : values.entrySet()) {
      String modelKey = keyValues.getKey();

      Object value = keyValues.getValue();

      String billField = mapCfg.getFieldKey(getBillEntityType(), modelKey);

      // Unmapped keys and null values are skipped, so a pending null never clears a bill field.
      if (StringUtils.isNotEmpty(billField) && value != null) {

        obj.set(billField, keyValues.getValue());
      }
    }
    // After clearing, a second write-back writes nothing, and reads fall back to the bill fields
    // again.
    values.clear();
  }

  @Override
  public DynamicObject getObj() {
    return obj;
  }

  @Override
  public long getId() {
    return DynamicObjectUtil.getPkValue(obj);
  }

  public abstract Object getValueFromSrcObj(String billFieldKey);

}
