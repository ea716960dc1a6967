/*
 * Reads multi-basedata collections by unwrapping each element's fbasedataid reference into a new
 * collection. Every other getter is inherited unchanged from DynamicObjectValueGetter.
 */
package kd.scmc.ism.model.vg.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 特殊处理dycol中属性为fbasedataid而不是fbasedata
 *
 */
public class DynamicObjectFormValueGetter extends DynamicObjectValueGetter {

    public DynamicObjectFormValueGetter(DynamicObject dynaObj) {
        super(dynaObj);
    }

    @Override
    public DynamicObjectCollection getDynamicObjectCollection(String propertyName) {
        DynamicObjectCollection objs = super.getDynamicObjectCollection(propertyName);
        // The result is a new collection, so adding to it or removing from it does not touch the
        // source object's collection.
        DynamicObjectCollection collections = new DynamicObjectCollection();
        for (DynamicObject obj : objs) {
            collections.add(obj.getDynamicObject("fbasedataid"));
        }
        return collections;
    }
}
