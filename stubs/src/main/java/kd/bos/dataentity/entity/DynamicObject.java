// Stand-in for the platform class DynamicObject: a property bag on a DynamicObjectType.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.standin.MemoryStore;

public class DynamicObject {
    private DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private Object parent;

    public DynamicObject() {
        this(new DynamicObjectType("object"));
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObject(DynamicObjectType type, Object pk) {
        this(type);
        set("id", pk);
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public boolean containsProperty(String name) {
        return type.findProperty(name) != null || values.containsKey(key(name));
    }

    private String key(String name) {
        IDataEntityProperty prop = type.findProperty(name);
        return prop == null ? name.toLowerCase() : prop.getName().toLowerCase();
    }

    public Object get(IDataEntityProperty prop) {
        return get(prop.getName());
    }

    public Object get(int index) {
        return get(type.getProperties().get(index).getName());
    }

    /**
     * The value of a property; "a.b" walks the reference a, "a_id" gives the id of reference a. An
     * unset declared check box, decimal or integer gives its default: false or zero.
     */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0 && !values.containsKey(name.toLowerCase())) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(name.substring(dot + 1));
            }
            return null;
        }
        check(name);
        IDataEntityProperty prop = type.findProperty(name);
        String key = key(name);
        Object value = values.get(key);
        if (value == null && prop instanceof EntryProp) {
            DynamicObjectCollection rows = new DynamicObjectCollection(
                    ((EntryProp) prop).getDynamicCollectionItemPropertyType(), this);
            values.put(key, rows);
            return rows;
        }
        if (value == null && prop instanceof BooleanProp) {
            return Boolean.FALSE;
        }
        if (value == null && prop instanceof DecimalProp) {
            return BigDecimal.ZERO;
        }
        if (value == null && prop instanceof IntegerProp) {
            return 0;
        }
        if (value == null && prop == null && name.endsWith("_id")) {
            Object ref = get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        return value;
    }

    /** A strict type refuses a property it does not declare; "a_id" names the id of its reference a. */
    private void check(String name) {
        if (type.isStrict() && !(name.endsWith("_id")
                && type.getProperties().get(name.substring(0, name.length() - 3)) instanceof BasedataProp)) {
            type.ownProperty(name);
        }
    }

    public void set(IDataEntityProperty prop, Object value) {
        set(prop.getName(), value);
    }

    public void set(String name, Object value) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            DynamicObject head = getDynamicObject(name.substring(0, dot));
            if (head != null) {
                head.set(name.substring(dot + 1), value);
            }
            return;
        }
        type.propertyFor(name, value);
        if (value instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) value).setParent(this);
            for (DynamicObject row : (DynamicObjectCollection) value) {
                row.setParent(this);
            }
        }
        values.put(key(name), value);
    }

    public Object getPkValue() {
        Object pk = values.get("id");
        return pk == null ? 0L : pk;
    }

    public void setPkValue(Object pk) {
        set("id", pk);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            IDataEntityProperty prop = type.findProperty(name);
            return prop instanceof TextProp || prop instanceof ComboProp ? "" : null;
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    public String getString(IDataEntityProperty prop) {
        return getString(prop.getName());
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public long getLong(IDataEntityProperty prop) {
        return getLong(prop.getName());
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || "".equals(value)) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString().trim());
    }

    public BigDecimal getBigDecimal(IDataEntityProperty prop) {
        return getBigDecimal(prop.getName());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String name) {
        Object value = get(name);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString();
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    /** The referenced object; an id under a reference property is looked up in the store. */
    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        IDataEntityProperty prop = type.findProperty(name);
        if (value != null && !"".equals(value) && !Long.valueOf(0L).equals(value) && prop instanceof BasedataProp
                && ((BasedataProp) prop).getBaseEntityId() != null) {
            return MemoryStore.find(((BasedataProp) prop).getBaseEntityId(), value);
        }
        return null;
    }

    public DynamicObject getDynamicObject(IDataEntityProperty prop) {
        return getDynamicObject(prop.getName());
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new EntryType(name), this);
        set(name, rows);
        return rows;
    }

    public DynamicObjectCollection getDynamicObjectCollection(IDataEntityProperty prop) {
        return getDynamicObjectCollection(prop.getName());
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        if (value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        return new LocaleString(value == null ? null : value.toString());
    }

    /** The names and values that this object holds, for the store and for copies. */
    public Map<String, Object> getValues() {
        return values;
    }

    static long toLong(Object value) {
        if (value == null || "".equals(value)) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return new BigDecimal(value.toString().trim()).longValue();
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
