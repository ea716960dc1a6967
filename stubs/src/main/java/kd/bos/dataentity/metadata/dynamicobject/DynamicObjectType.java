// Stand-in for the platform class DynamicObjectType: an entity type and its properties.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;

/**
 * A type that was not declared accepts any property and registers it when it is first set, its
 * kind taken from the value. A strict type (the plug-in's own metadata) refuses a property it does
 * not declare.
 */
public class DynamicObjectType implements IDataEntityType {
    private String name;
    private String alias;
    private IDataEntityType parent;
    private boolean strict;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias == null ? "t_" + name : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty findProperty(String name) {
        return name == null ? null : properties.get(name);
    }

    public IDataEntityProperty getProperty(String name) {
        return findProperty(name);
    }

    public IDataEntityProperty getPrimaryKey() {
        IDataEntityProperty pk = findProperty("id");
        return pk == null ? new TextProp("id") : pk;
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }

    public LocaleString getDisplayName() {
        return new LocaleString(name);
    }

    public String getExtendName() {
        return name;
    }

    public boolean isStrict() {
        return strict;
    }

    /** Closes the type to the properties it does not declare. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /** The property of this type (not of its entries) of that name; a strict type refuses an unknown one. */
    public IDataEntityProperty ownProperty(String name) {
        IDataEntityProperty prop = properties.get(name);
        if (prop == null && strict) {
            throw new IllegalArgumentException((parent == null ? "" : parent + ".") + this.name + " has no property " + name);
        }
        return prop;
    }

    /** Adds a property to the type, as a declaration or on first use. */
    public void registerProperty(IDataEntityProperty prop) {
        IDataEntityProperty old = findProperty(prop.getName());
        if (old == null && strict) {
            ownProperty(prop.getName());
        }
        if (old != null) {
            properties.remove(old);
        }
        if (prop instanceof DynamicProperty) {
            ((DynamicProperty) prop).setParent(this);
            ((DynamicProperty) prop).setOrdinal(properties.size());
        }
        if (prop instanceof EntryProp) {
            ((EntryProp) prop).getDynamicCollectionItemPropertyType().setParent(this);
        }
        properties.add(prop);
    }

    /** The property of that name, registered with its kind taken from the value when it is new. */
    public IDataEntityProperty propertyFor(String name, Object value) {
        IDataEntityProperty prop = strict ? ownProperty(name) : findProperty(name);
        if (prop != null || value == null) {
            return prop;
        }
        if (value instanceof DynamicObject) {
            BasedataProp ref = new BasedataProp(name);
            ref.setComplexType(((DynamicObject) value).getDynamicObjectType());
            prop = ref;
        } else if (value instanceof DynamicObjectCollection) {
            prop = new EntryProp(name, ((DynamicObjectCollection) value).getDynamicObjectType());
        } else if (value instanceof BigDecimal) {
            prop = new DecimalProp(name);
        } else if (value instanceof Date) {
            prop = new DateTimeProp(name);
        } else if (value instanceof Boolean) {
            prop = new BooleanProp(name);
        } else if (value instanceof Integer) {
            prop = new IntegerProp(name);
        } else if (value instanceof Long) {
            prop = new LongProp(name);
        } else {
            prop = new TextProp(name);
        }
        registerProperty(prop);
        return prop;
    }

    @Override
    public String toString() {
        return name;
    }
}
