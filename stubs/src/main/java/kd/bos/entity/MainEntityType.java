// Stand-in for the platform class MainEntityType: the head of an entity, with its entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends EntityType {
    private String appId;
    private String mainOrg = "org";

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMainOrg() {
        return mainOrg;
    }

    public void setMainOrg(String mainOrg) {
        this.mainOrg = mainOrg;
    }

    /** A field of the head or, failing that, of an entry; "id" is the head's. */
    @Override
    public IDataEntityProperty findProperty(String name) {
        IDataEntityProperty prop = super.findProperty(name);
        if (prop != null || name == null || "id".equalsIgnoreCase(name)) {
            return prop;
        }
        for (IDataEntityProperty p : getProperties()) {
            if (p instanceof EntryProp) {
                IDataEntityProperty field = ((EntryProp) p).getDynamicCollectionItemPropertyType().findProperty(name);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /** This entity and its entries, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> entities = new LinkedHashMap<>();
        entities.put(getName(), this);
        for (IDataEntityProperty prop : getProperties()) {
            if (prop instanceof EntryProp) {
                EntityType entry = (EntityType) ((EntryProp) prop).getDynamicCollectionItemPropertyType();
                entities.put(entry.getName(), entry);
            }
        }
        return entities;
    }

    /**
     * Every entity gives the fixed route key "scm" here, whereas the platform takes the key from
     * the entity's own metadata.
     */
    public String getDBRouteKey() {
        return "scm";
    }
}
