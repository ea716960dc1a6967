// Stand-in for the platform class AbstractFormDataModel: the model of a page, backed by a
// DynamicObject of the form's entity type. A change of a field value (outside beginInit/endInit)
// and new entry rows are told to the page's plug-ins.
package kd.bos.entity.datamodel;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.standin.MemoryStore;

public abstract class AbstractFormDataModel implements IDataModel {
    /** Hears what the model tells the page (the view hands it to the plug-ins). */
    public interface Listener {
        void propertyChanged(PropertyChangedArgs e);

        void afterAddRow(AfterAddRowEventArgs e);
    }

    private final MainEntityType type;
    private DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private Listener listener;
    private int initLevel;
    private boolean dataChanged;

    protected AbstractFormDataModel(String entityNumber) {
        this.type = EntityMetadataCache.getDataEntityType(entityNumber);
        this.dataEntity = new DynamicObject(type);
        setDefaults(dataEntity);
    }

    /** A new object's check boxes are off and its numbers zero, as on a new page. */
    private static void setDefaults(DynamicObject obj) {
        // Only check boxes and numbers get a start value here, whereas new data on the platform
        // also takes each field's default value from the form metadata.
        for (IDataEntityProperty prop : obj.getDataEntityType().getProperties()) {
            if (prop instanceof BooleanProp) {
                obj.set(prop.getName(), Boolean.FALSE);
            } else if (prop instanceof IntegerProp) {
                obj.set(prop.getName(), 0);
            } else if (prop instanceof DecimalProp) {
                obj.set(prop.getName(), BigDecimal.ZERO);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Puts a whole data entity (e.g. a loaded record) into the model. */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        // The includeEntry flag is ignored in this stub, which always returns the whole object,
        // whereas the platform's model loads all entry rows when the flag is true.
        return dataEntity;
    }

    /** The entry that holds a field, or null for a header field. */
    public String entryOf(String key) {
        if (type.getProperties().get(key) != null || "id".equalsIgnoreCase(key)) {
            return null;
        }
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof EntryProp
                    && ((EntryProp) prop).getDynamicCollectionItemPropertyType().findProperty(key) != null) {
                return prop.getName();
            }
        }
        return null;
    }

    /** The property of a header or entry field, or null. */
    public IDataEntityProperty findProperty(String key) {
        String entry = entryOf(key);
        if (entry == null) {
            return type.findProperty(key);
        }
        return ((EntryProp) type.findProperty(entry)).getDynamicCollectionItemPropertyType().findProperty(key);
    }

    @Override
    public Object getValue(String key) {
        String entry = entryOf(key);
        if (entry != null) {
            return getValue(key, getEntryCurrentRowIndex(entry));
        }
        Object value = dataEntity.get(key);
        IDataEntityProperty prop = findProperty(key);
        return value == null && prop instanceof MulBasedataProp ? convert(prop, new Object[0]) : value;
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        DynamicObject row = holder(key, rowIndex);
        if (row == dataEntity) {
            return getValue(key);
        }
        return row == null ? null : row.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        DynamicObject row = holder(key, rowIndex);
        if (row == null && entryOf(key) == null) {
            throw new IllegalArgumentException("no field " + key + " in " + type.getName() + " or a row " + rowIndex
                    + " of its entries");
        }
        if (row != null) {
            change(row, key, value, row == dataEntity ? -1 : rowIndex);
        }
    }

    /**
     * What holds a field at a row: the head for a head field whatever the row, else the row of the
     * field's entry (the current row for -1). A field that no entry declares is the head's without a
     * row, else goes to the first entry that has that row, as an open type takes it.
     */
    private DynamicObject holder(String key, int rowIndex) {
        String entry = entryOf(key);
        if (entry == null && (rowIndex < 0 || type.getProperties().get(key) != null || "id".equalsIgnoreCase(key))) {
            return dataEntity;
        }
        if (entry == null) {
            for (IDataEntityProperty prop : type.getProperties()) {
                if (prop instanceof EntryProp && rowIndex < getEntryRowCount(prop.getName())) {
                    return getEntryRowEntity(prop.getName(), rowIndex);
                }
            }
            return null;
        }
        return getEntryRowEntity(entry, rowIndex < 0 ? getEntryCurrentRowIndex(entry) : rowIndex);
    }

    private void change(DynamicObject target, String key, Object value, int rowIndex) {
        IDataEntityProperty prop = target.getDataEntityType().findProperty(key);
        Object newValue = convert(prop, value);
        Object oldValue = target.get(key);
        target.set(key, newValue);
        if (same(oldValue, newValue)) {
            return;
        }
        dataChanged = true;
        if (initLevel == 0 && listener != null) {
            IDataEntityProperty changed = prop != null ? prop : target.getDataEntityType().findProperty(key);
            listener.propertyChanged(new PropertyChangedArgs(changed,
                    new ChangeData[] { new ChangeData(rowIndex, target, oldValue, newValue) }));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        return Objects.equals(a, b);
    }

    /** Turns an id into the record it names, and numbers into the field's kind. */
    private static Object convert(IDataEntityProperty prop, Object value) {
        if (value == null) {
            return null;
        }
        if (prop instanceof MulBasedataProp && !(value instanceof DynamicObjectCollection)) {
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            DynamicObjectType rowType = new DynamicObjectType(prop.getName());
            rowType.registerProperty(new BasedataProp("fbasedataid", ((BasedataProp) prop).getBaseEntityId()));
            DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
            for (Object item : items) {
                Object ref = item instanceof DynamicObject ? item : find(((BasedataProp) prop).getBaseEntityId(), item);
                if (ref != null) {
                    rows.addNew().set("fbasedataid", ref);
                }
            }
            return rows;
        }
        if (prop instanceof BasedataProp && !(value instanceof DynamicObject)
                && ((BasedataProp) prop).getBaseEntityId() != null) {
            return find(((BasedataProp) prop).getBaseEntityId(), value);
        }
        if (prop instanceof DecimalProp && value instanceof Number && !(value instanceof BigDecimal)) {
            return new BigDecimal(value.toString());
        }
        if (prop instanceof IntegerProp && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (prop != null && prop.getPropertyType() == Long.class && value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (prop instanceof BooleanProp && value instanceof String) {
            return Boolean.valueOf((String) value);
        }
        if (prop instanceof TextProp && !(value instanceof String)) {
            return value.toString();
        }
        return value;
    }

    /** The stored record of an id; an id that is no number is taken as the record's number. */
    private static DynamicObject find(String entity, Object id) {
        String text = id.toString().trim();
        if (text.isEmpty() || "0".equals(text)) {
            return null;
        }
        if (text.matches("-?\\d+")) {
            return MemoryStore.find(entity, id);
        }
        for (DynamicObject obj : MemoryStore.stored(entity)) {
            if (text.equals(obj.getString("number"))) {
                return MemoryStore.find(entity, obj.getPkValue());
            }
        }
        return null;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        if (type.findProperty(entryKey) == null) {
            type.registerProperty(new EntryProp(entryKey, new DynamicObjectType(entryKey)));
        }
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey);
        return row == null ? (getEntryRowCount(entryKey) > 0 ? 0 : -1) : row;
    }

    /** Moves the focus of an entry to a row, as a click on the row does. */
    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        return createNewEntryRow(entryKey, null);
    }

    @Override
    public int createNewEntryRow(String entryKey, DynamicObject rowData) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = rows.addNew();
        setDefaults(row);
        if (rowData != null) {
            for (Map.Entry<String, Object> value : rowData.getValues().entrySet()) {
                if (!"id".equals(value.getKey()) && !"seq".equals(value.getKey())) {
                    row.set(value.getKey(), value.getValue());
                }
            }
        }
        int index = rows.size() - 1;
        row.set("seq", index + 1);
        currentRows.put(entryKey, index);
        dataChanged = true;
        fireAddRows(entryKey, new int[] { index });
        return index;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            DynamicObject row = rows.addNew();
            setDefaults(row);
            row.set("seq", rows.size());
            indexes[i] = rows.size() - 1;
        }
        if (count > 0) {
            currentRows.put(entryKey, indexes[count - 1]);
            dataChanged = true;
            fireAddRows(entryKey, indexes);
        }
        return indexes;
    }

    /** Makes one row per value of the setter's columns, with those values. */
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int first = rows.size();
        beginInit();
        int[] indexes = batchCreateNewEntryRow(entryKey, setter.getCount());
        for (Map.Entry<String, List<Object>> column : setter.getColumns().entrySet()) {
            List<Object> values = column.getValue();
            for (int i = 0; i < values.size(); i++) {
                change(rows.get(first + i), column.getKey(), values.get(i), first + i);
            }
        }
        endInit();
        return indexes;
    }

    private void fireAddRows(String entryKey, int[] indexes) {
        if (listener == null) {
            return;
        }
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        RowDataEntity[] added = new RowDataEntity[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            added[i] = new RowDataEntity(indexes[i], rows.get(indexes[i]));
        }
        listener.afterAddRow(new AfterAddRowEventArgs((EntryProp) type.findProperty(entryKey), added));
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
        dataChanged = true;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rowIndexes) {
        // This stub tells the listener nothing of deleted rows, whereas the platform's model tells
        // the page's plug-ins through afterDeleteRow.
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] sorted = rowIndexes.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).set("seq", i + 1);
        }
        currentRows.remove(entryKey);
        dataChanged = true;
    }

    @Override
    public void beginInit() {
        initLevel++;
    }

    @Override
    public void endInit() {
        initLevel = Math.max(0, initLevel - 1);
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }
}
