// Stand-in for the platform class OrmUtils.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.standin.MemoryStore;

public class OrmUtils {
    /** A deep copy of a record and its entry rows (references stay shared). */
    public static Object clone(Object dataEntity, boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        return MemoryStore.copy((DynamicObject) dataEntity, clearPrimaryKeyValue);
    }

    /** The type that describes a plain class: its name is the class name. */
    public static DynamicObjectType getDataEntityType(Class<?> type) {
        return new DynamicObjectType(type.getName());
    }
}
