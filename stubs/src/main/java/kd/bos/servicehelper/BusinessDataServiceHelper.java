// Stand-in for the platform class BusinessDataServiceHelper: loads whole records from the store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MemoryStore;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
        MemoryStore.checkFields(entity, selectProperties, null);
        return MemoryStore.select(entity, filters).toArray(new DynamicObject[0]);
    }

    /**
     * The orderBy argument is ignored here, unlike the platform, which sorts the loaded records by
     * it.
     */
    public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters, String orderBy) {
        return load(entity, selectProperties, filters);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        List<DynamicObject> objects = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject obj = MemoryStore.find(type.getName(), pk);
            if (obj != null) {
                objects.add(obj);
            }
        }
        return objects.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return MemoryStore.find(entity, pk);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String selectProperties) {
        MemoryStore.checkFields(entity, selectProperties, null);
        return MemoryStore.find(entity, pk);
    }

    public static DynamicObject loadSingle(String entity, String selectProperties, QFilter[] filters) {
        MemoryStore.checkFields(entity, selectProperties, null);
        List<DynamicObject> found = MemoryStore.select(entity, filters);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * No cache is kept in this stub, unlike the platform's cached loads: every FromCache method
     * reads the store directly, so it sees each saved change at once.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String selectProperties) {
        return loadSingle(pk, entity, selectProperties);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, "", filters);
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectProperties, QFilter[] filters) {
        return loadSingle(entity, selectProperties, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entity) {
        return byId(load(pks, EntityMetadataCache.getDataEntityType(entity)));
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, DynamicObjectType type) {
        return byId(load(pks, type));
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        return byId(load(entity, "", filters));
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectProperties, QFilter[] filters) {
        return byId(load(entity, selectProperties, filters));
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectProperties, QFilter[] filters,
            String orderBy) {
        return byId(load(entity, selectProperties, filters));
    }

    /** Loads the records of the ids, as references (the whole record here). */
    public static void loadRefence(Object[] objects, IDataEntityType type) {
        for (Object obj : objects) {
            if (obj instanceof DynamicObject) {
                DynamicObject target = (DynamicObject) obj;
                DynamicObject stored = MemoryStore.find(type.getName(), target.getPkValue());
                if (stored != null) {
                    target.getValues().putAll(stored.getValues());
                }
            }
        }
    }

    private static Map<Object, DynamicObject> byId(DynamicObject[] objects) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject obj : objects) {
            map.put(obj.getPkValue(), obj);
        }
        return map;
    }
}
