/*
 * Adapts a DynamicObject to IValueGetAdapter by passing each typed getter straight to the wrapped
 * object with the same property name. The constructor rejects null, so the getters never run
 * against a null instance. getInstance gives callers the wrapped object itself.
 */
package kd.scmc.ism.model.vg.impl;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.scmc.ism.model.vg.IValueGetAdapter;

/**
 * 动态对象值传递代理
 *
 */
public class DynamicObjectValueGetter implements IValueGetAdapter {

    private DynamicObject instance = null;

    public DynamicObjectValueGetter(DynamicObject dynaObj) {
        // Failing here with a KDBizException surfaces a missing object at construction rather than
        // as a NullPointerException on the first read.
        if (dynaObj == null) {
            throw new KDBizException("DynamicObject not allow null!");
        }
        this.instance = dynaObj;
    }

    @Override
    public Object getValue(String propName) {
        // Returns the raw property value without any type conversion; the typed getters below rely
        // on DynamicObject's own conversions.
        return instance.get(propName);
    }

    @Override
    public String getString(String propertyName) {
        return this.instance.getString(propertyName);
    }

    @Override
    public int getInt(String propertyName) {
        return this.instance.getInt(propertyName);
    }

    @Override
    public long getLong(String propertyName) {
        return this.instance.getLong(propertyName);
    }

    @Override
    public boolean getBoolean(String propertyName) {
        return this.instance.getBoolean(propertyName);
    }

    @Override
    public BigDecimal getBigDecimal(String propertyName) {
        return this.instance.getBigDecimal(propertyName);
    }

    @Override
    public Date getDate(String propertyName) {
        return this.instance.getDate(propertyName);
    }

    @Override
    public DynamicObject getDynamicObject(String propertyName) {
        return this.instance.getDynamicObject(propertyName);
    }

    @Override
    public DynamicObjectCollection getDynamicObjectCollection(String propertyName) {
        return this.instance.getDynamicObjectCollection(propertyName);
    }

    /**
     * Not part of the adapter interface, so callers must hold this concrete type to get the
     * wrapped object.
     */
    public DynamicObject getInstance() {
        return instance;
    }
}
