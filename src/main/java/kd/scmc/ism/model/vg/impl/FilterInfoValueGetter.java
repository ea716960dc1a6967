/*
 * Adapts a report FilterInfo to IValueGetAdapter by passing each typed getter to the FilterInfo
 * method of the same name. This lets code written against the adapter read filter values the same
 * way it reads DynamicObject properties. The constructor rejects null, so every later call has a
 * FilterInfo to read from.
 */
package kd.scmc.ism.model.vg.impl;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.exception.KDBizException;
import kd.scmc.ism.model.vg.IValueGetAdapter;

/**
 * filter 值传递代理
 *
 */
public class FilterInfoValueGetter implements IValueGetAdapter {

    private FilterInfo instance = null;
    
    public FilterInfoValueGetter(FilterInfo filterInfo) {
        // Same null guard as the DynamicObject getter, so both adapters fail the same way when
        // built without a source.
        if (filterInfo == null) {
            throw new KDBizException("filterInfo not allow null!");
        }
        this.instance = filterInfo;
    }

    @Override
    public Object getValue(String propName) {
        return instance.getValue(propName);
    }

    @Override
    public String getString(String propertyName) {
        return instance.getString(propertyName);
    }

    @Override
    public int getInt(String propertyName) {
        return instance.getInt(propertyName);
    }

    @Override
    public long getLong(String propertyName) {
        return instance.getLong(propertyName);
    }

    @Override
    public boolean getBoolean(String propertyName) {
        return instance.getBoolean(propertyName);
    }

    @Override
    public BigDecimal getBigDecimal(String propertyName) {
        return instance.getBigDecimal(propertyName);
    }

    @Override
    public Date getDate(String propertyName) {
        return instance.getDate(propertyName);
    }

    /**
     * The annotation silences the deprecation warning from the FilterInfo call.
     */
    @SuppressWarnings("deprecation")
    @Override
    public DynamicObject getDynamicObject(String propertyName) {
        return instance.getDynamicObject(propertyName);
    }

    @SuppressWarnings("deprecation")
    @Override
    public DynamicObjectCollection getDynamicObjectCollection(String propertyName) {
        return instance.getDynamicObjectCollection(propertyName);
    }
}
