// Part of the platform stand-in: puts the records of a JSON data file into the store, as the
// platform's database would hold them. The file holds "declare" (entity number -> type
// declaration, as Registry reads them, for the entities whose records need field kinds) and
// "records" (entity number -> records; a reference field holds the id of its record, an entry
// holds an array of rows, a date is "yyyy-MM-dd").
package kd.bos.standin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;

public final class DataFile {
    private DataFile() {
    }

    /** Declares the entity types the file names, then saves its records to the store. */
    public static void load(JSONObject data) {
        JSONObject declare = data.getJSONObject("declare");
        if (declare != null) {
            for (String entity : declare.keySet()) {
                Registry.declareEntity(entity, declare.getJSONObject(entity));
            }
            EntityMetadataCache.clear();
        }
        JSONObject records = data.getJSONObject("records");
        for (String entity : records.keySet()) {
            List<DynamicObject> objects = new ArrayList<>();
            for (Object record : records.getJSONArray(entity)) {
                DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
                fill(obj, (JSONObject) record);
                objects.add(obj);
            }
            MemoryStore.save(objects.toArray(new DynamicObject[0]));
        }
    }

    private static void fill(DynamicObject obj, JSONObject record) {
        DynamicObjectType type = obj.getDynamicObjectType();
        for (Map.Entry<String, Object> field : record.entrySet()) {
            IDataEntityProperty prop = type.getProperties().get(field.getKey());
            Object value = field.getValue();
            if (value instanceof JSONArray) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(field.getKey());
                for (Object row : (JSONArray) value) {
                    fill(rows.addNew(), (JSONObject) row);
                }
                continue;
            }
            if (prop instanceof BasedataProp && value != null) {
                DynamicObject ref = new DynamicObject(
                        EntityMetadataCache.getDataEntityType(((BasedataProp) prop).getBaseEntityId()));
                ref.set("id", value instanceof Number ? ((Number) value).longValue() : value);
                value = ref;
            } else if (prop instanceof DateTimeProp && value instanceof String) {
                try {
                    value = new SimpleDateFormat("yyyy-MM-dd").parse((String) value);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(field.getKey() + ": " + value, e);
                }
            } else if (prop instanceof DecimalProp && value != null) {
                value = new BigDecimal(value.toString());
            } else if (value instanceof Integer) {
                value = ((Integer) value).longValue();
            } else if (value instanceof Double) {
                value = new BigDecimal(value.toString());
            }
            obj.set(field.getKey(), value);
        }
    }
}
