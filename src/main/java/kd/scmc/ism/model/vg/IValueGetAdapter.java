/*
 * Read-only, name-based typed property access shared by DynamicObject and report FilterInfo
 * wrappers, so the calling code can read values without knowing which of the two sources it holds.
 */
package kd.scmc.ism.model.vg;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 值传递适配加接口
 *
 */
public interface IValueGetAdapter {

    Object getValue(String propertyName);

    String getString(String propertyName);

    int getInt(String propertyName);

    long getLong(String propertyName);

    boolean getBoolean(String propertyName);

    BigDecimal getBigDecimal(String propertyName);

    Date getDate(String propertyName);

    DynamicObject getDynamicObject(String propertyName);

    DynamicObjectCollection getDynamicObjectCollection(String propertyName);
}
