// Stand-in for the platform class EntityType: an entity (head or entry) of the metadata.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

public class EntityType extends DynamicObjectType {
    private LocaleString displayName;

    public EntityType() {
    }

    public EntityType(String name) {
        super(name);
    }

    public LocaleString getDisplayName() {
        return displayName == null ? new LocaleString(getName()) : displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    /** The fields of this entity and of its entries, by name. */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty prop : getProperties()) {
            if (prop instanceof EntryProp) {
                EntityType entry = (EntityType) ((EntryProp) prop).getDynamicCollectionItemPropertyType();
                fields.putAll(entry.getFields());
            } else {
                fields.put(prop.getName(), prop);
            }
        }
        return fields;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        return getFields();
    }
}
