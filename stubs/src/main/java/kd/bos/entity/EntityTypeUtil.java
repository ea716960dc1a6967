// Stand-in for the platform class EntityTypeUtil: the filter columns of an entity.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class EntityTypeUtil {
    /**
     * One column ({"fieldName", "caption", "entityId"}) per head field, entry fields too unless
     * only main entity fields are asked for; a base data field also gives "field.sub" columns for
     * the fields of its entity (its entries' fields among them), with that entity as entityId.
     */
    public static List<Map<String, Object>> createFilterColumns(GetFilterFieldsParameter parameter) {
        MainEntityType type = parameter.getEntityType();
        List<Map<String, Object>> columns = new ArrayList<>();
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof EntryProp) {
                if (!parameter.isOnlyMainEntityField()) {
                    DynamicObjectType entry = ((EntryProp) prop).getDynamicCollectionItemPropertyType();
                    for (IDataEntityProperty field : entry.getProperties()) {
                        columns.add(column(field.getName(), field, entry.getName()));
                    }
                }
                continue;
            }
            columns.add(column(prop.getName(), prop, type.getName()));
            if (prop instanceof BasedataProp && ((BasedataProp) prop).getBaseEntityId() != null) {
                String baseEntity = ((BasedataProp) prop).getBaseEntityId();
                for (IDataEntityProperty field : EntityMetadataCache.getDataEntityType(baseEntity).getAllFields()
                        .values()) {
                    columns.add(column(prop.getName() + "." + field.getName(), field, baseEntity));
                }
            }
        }
        return columns;
    }

    private static Map<String, Object> column(String fieldName, IDataEntityProperty prop, String entityId) {
        Map<String, Object> column = new HashMap<>();
        column.put("fieldName", fieldName);
        column.put("caption", prop.getDisplayName() == null ? fieldName : prop.getDisplayName().getLocaleValue());
        column.put("entityId", entityId);
        return column;
    }
}
