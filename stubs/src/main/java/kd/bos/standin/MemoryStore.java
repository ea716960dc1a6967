// Part of the platform stand-in: the in-memory store (entity number -> records by id) that stands
// for the platform's database behind its data services.
package kd.bos.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.Values;

public final class MemoryStore {
    private static final Map<String, LinkedHashMap<Object, DynamicObject>> TABLES = new HashMap<>();
    private static final int REF_DEPTH = 3;

    private MemoryStore() {
    }

    public static synchronized void clear() {
        TABLES.clear();
    }

    private static LinkedHashMap<Object, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    /** The entity numbers that have records. */
    public static synchronized List<String> entities() {
        return new ArrayList<>(TABLES.keySet());
    }

    /** The records of an entity as stored (not copies), for the stand-in's own reading and writing. */
    public static synchronized List<DynamicObject> stored(String entity) {
        return new ArrayList<>(table(entity).values());
    }

    /** Saves copies of the objects, giving ids to the head and rows that have none. */
    public static synchronized Object[] save(DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            assignIds(obj);
            DynamicObject stored = copy(obj, false);
            for (IDataEntityProperty prop : obj.getDataEntityType().getProperties()) {
                if (prop.isDbIgnore()) {
                    stored.getValues().remove(prop.getName().toLowerCase());
                }
            }
            table(obj.getDataEntityType().getName()).put(key(obj.getPkValue()), stored);
        }
        return objects;
    }

    private static void assignIds(DynamicObject obj) {
        if (Values.blank(obj.getPkValue())) {
            obj.set("id", DB.genLongId(obj.getDataEntityType().getName()));
        }
        for (Object value : obj.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    assignIds(row);
                }
            }
        }
    }

    /** A copy of the stored record with its references read again from the store, or null. */
    public static synchronized DynamicObject find(String entity, Object id) {
        DynamicObject stored = table(entity).get(key(id));
        return stored == null ? null : refresh(copy(stored, false), REF_DEPTH);
    }

    public static synchronized boolean delete(String entity, Object id) {
        return table(entity).remove(key(id)) != null;
    }

    /** Copies of the records that pass all filters (an entry field passes when a row does). */
    public static synchronized List<DynamicObject> select(String entity, QFilter[] filters) {
        checkFields(entity, null, filters);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : table(entity).values()) {
            DynamicObject head = refresh(copy(stored, false), REF_DEPTH);
            if (passes(head, null, null, filters)) {
                result.add(head);
            }
        }
        return result;
    }

    /**
     * Flat rows of the select list ("id, org.number, entry.qty as qty") over the records that pass
     * the filters; an entry named in the list or the filters gives one row per entry row.
     */
    public static synchronized DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        checkFields(entity, selectFields, filters);
        List<String[]> fields = parseSelect(entity, selectFields);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        String entry = boundEntry(entity, fields, filters);
        for (DynamicObject stored : table(entity).values()) {
            DynamicObject head = refresh(copy(stored, false), REF_DEPTH);
            List<DynamicObject> entryRows = new ArrayList<>();
            if (entry != null) {
                entryRows.addAll(head.getDynamicObjectCollection(entry));
            }
            if (entryRows.isEmpty()) {
                entryRows.add(null);
            }
            for (DynamicObject entryRow : entryRows) {
                if (!passes(head, entry, entryRow, filters)) {
                    continue;
                }
                DynamicObject row = new DynamicObject(rowType);
                for (String[] field : fields) {
                    List<Object> values = read(head, entry, entryRow, field[0]);
                    Object value = values.isEmpty() ? null : flat(values.get(0));
                    row.getValues().put(field[1].toLowerCase(), value);
                    if (rowType.findProperty(field[1]) == null) {
                        rowType.propertyFor(field[1], value == null ? "" : value);
                    }
                }
                rows.add(row);
            }
        }
        sort(rows, orderBy);
        if (top > 0 && rows.size() > top) {
            rows.subList(top, rows.size()).clear();
        }
        return rows;
    }

    private static Object flat(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value;
    }

    /** The (field, alias) pairs of a select list; "*" names the head's own fields. */
    public static List<String[]> parseSelect(String entity, String selectFields) {
        List<String[]> fields = new ArrayList<>();
        for (String item : selectFields.split(",")) {
            String text = item.trim();
            if (text.isEmpty()) {
                continue;
            }
            if ("*".equals(text)) {
                for (IDataEntityProperty prop : EntityMetadataCache.getDataEntityType(entity).getProperties()) {
                    if (!(prop instanceof EntryProp)) {
                        fields.add(new String[] { prop.getName(), prop.getName() });
                    }
                }
                continue;
            }
            String[] parts = text.split("\\s+");
            String alias = parts.length >= 3 && "as".equalsIgnoreCase(parts[parts.length - 2]) ? parts[parts.length - 1]
                    : parts.length == 2 ? parts[1] : parts[0];
            fields.add(new String[] { parts[0], alias });
        }
        return fields;
    }

    /**
     * Refuses a field of a select list or filter that a strict type (the plug-in's own) does not
     * declare, as the platform refuses it whether or not there are records.
     */
    public static void checkFields(String entity, String selectFields, QFilter[] filters) {
        List<String> names = new ArrayList<>();
        if (selectFields != null) {
            for (String[] field : parseSelect(entity, selectFields)) {
                names.add(field[0]);
            }
        }
        if (filters != null) {
            for (QFilter filter : filters) {
                collectFields(filter, names);
            }
        }
        for (String name : names) {
            DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
            for (String segment : name.split("\\.")) {
                if (type == null || !type.isStrict() || "id".equalsIgnoreCase(segment)
                        || !segment.matches("[A-Za-z]\\w*")) {
                    break;
                }
                IDataEntityProperty prop = type.findProperty(segment);
                if (prop == null && !(segment.endsWith("_id")
                        && type.findProperty(segment.substring(0, segment.length() - 3)) instanceof BasedataProp)) {
                    type.ownProperty(segment);
                }
                type = prop instanceof EntryProp ? ((EntryProp) prop).getDynamicCollectionItemPropertyType()
                        : prop instanceof BasedataProp ? ((BasedataProp) prop).getComplexType() : null;
            }
        }
    }

    private static String boundEntry(String entity, List<String[]> fields, QFilter[] filters) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        List<String> names = new ArrayList<>();
        for (String[] field : fields) {
            names.add(field[0]);
        }
        if (filters != null) {
            for (QFilter filter : filters) {
                collectFields(filter, names);
            }
        }
        for (String name : names) {
            String entry = entryOf(type, name);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    private static void collectFields(QFilter filter, List<String> names) {
        if (filter == null) {
            return;
        }
        names.add(filter.getProperty());
        for (QFilter nest : filter.getNests()) {
            collectFields(nest, names);
        }
    }

    /**
     * The entry a field path reads, named first ("entry.qty") or by a field that only the entry has;
     * "id" is the head's.
     */
    private static String entryOf(DynamicObjectType type, String path) {
        String first = path.split("\\.")[0];
        if ("id".equalsIgnoreCase(first)) {
            return null;
        }
        IDataEntityProperty prop = type.getProperties().get(first);
        if (prop instanceof EntryProp) {
            return prop.getName();
        }
        if (prop == null) {
            for (IDataEntityProperty p : type.getProperties()) {
                if (p instanceof EntryProp
                        && ((EntryProp) p).getDynamicCollectionItemPropertyType().findProperty(first) != null) {
                    return p.getName();
                }
            }
        }
        return null;
    }

    private static boolean passes(DynamicObject head, String entry, DynamicObject entryRow, QFilter[] filters) {
        if (filters == null) {
            return true;
        }
        for (QFilter filter : filters) {
            if (filter != null && !filter.test(field -> read(head, entry, entryRow, field))) {
                return false;
            }
        }
        return true;
    }

    /** The values a field path takes on a record; the bound entry row stands for its entry. */
    public static List<Object> read(DynamicObject head, String entry, DynamicObject entryRow, String path) {
        if (path.matches("-?\\d+(\\.\\d+)?")) {
            return Collections.singletonList(new BigDecimal(path));
        }
        if (path.length() >= 2 && path.startsWith("'") && path.endsWith("'")) {
            return Collections.singletonList(path.substring(1, path.length() - 1));
        }
        String[] segments = path.split("\\.");
        String first = segments[0];
        if (head.getDataEntityType().getProperties().get(first) == null && !"id".equalsIgnoreCase(first)) {
            String owner = entryOf(head.getDataEntityType(), path);
            if (owner != null) {
                segments = (owner + "." + path).split("\\.");
            }
        }
        List<Object> out = new ArrayList<>();
        walk(head, segments, 0, entry, entryRow, out);
        return out;
    }

    private static void walk(Object current, String[] segments, int index, String entry, DynamicObject entryRow,
            List<Object> out) {
        if (index == segments.length) {
            out.add(current);
            return;
        }
        if (!(current instanceof DynamicObject)) {
            out.add(null);
            return;
        }
        DynamicObject obj = (DynamicObject) current;
        String segment = segments[index];
        if ("id".equalsIgnoreCase(segment) && index == segments.length - 1) {
            out.add(obj.getPkValue());
            return;
        }
        IDataEntityProperty prop = obj.getDataEntityType().getProperties().get(segment);
        Object value = obj.get(segment);
        if (value instanceof DynamicObjectCollection) {
            if (index == 0 && segment.equalsIgnoreCase(entry)) {
                if (entryRow != null) {
                    walk(entryRow, segments, index + 1, entry, entryRow, out);
                }
                return;
            }
            for (DynamicObject row : (DynamicObjectCollection) value) {
                DynamicObject target = row.containsProperty("fbasedataid") && index < segments.length - 1
                        && row.getDataEntityType().findProperty(segments[index + 1]) == null
                        ? row.getDynamicObject("fbasedataid") : row;
                walk(target, segments, index + 1, entry, entryRow, out);
            }
            return;
        }
        if (!(value instanceof DynamicObject) && index < segments.length - 1 && prop instanceof BasedataProp) {
            value = obj.getDynamicObject(segment);
        }
        walk(value, segments, index + 1, entry, entryRow, out);
    }

    private static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String item : orderBy.split(",")) {
            String[] parts = item.trim().split("\\s+");
            Comparator<DynamicObject> by = (a, b) -> Values.compare(a.get(parts[0]), b.get(parts[0]));
            if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                by = by.reversed();
            }
            order = order == null ? by : order.thenComparing(by);
        }
        rows.sort(order);
    }

    /** A copy of the record and its entry rows; references stay shared. */
    public static DynamicObject copy(DynamicObject source, boolean clearIds) {
        DynamicObject target = new DynamicObject(source.getDynamicObjectType());
        for (Map.Entry<String, Object> e : source.getValues().entrySet()) {
            Object value = e.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection copies = new DynamicObjectCollection(rows.getDynamicObjectType(), target);
                for (DynamicObject row : rows) {
                    DynamicObject rowCopy = copy(row, clearIds);
                    rowCopy.setParent(target);
                    copies.add(rowCopy);
                }
                value = copies;
            } else if (value instanceof LocaleString) {
                LocaleString text = new LocaleString();
                text.putAll((LocaleString) value);
                value = text;
            } else if (clearIds && "id".equals(e.getKey())) {
                value = null;
            }
            target.getValues().put(e.getKey(), value);
        }
        target.setParent(source.getParent());
        return target;
    }

    private static DynamicObject refresh(DynamicObject obj, int depth) {
        if (depth == 0) {
            return obj;
        }
        for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
            Object value = e.getValue();
            if (value instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) value;
                DynamicObject stored = table(ref.getDataEntityType().getName()).get(key(ref.getPkValue()));
                if (stored != null) {
                    e.setValue(refresh(copy(stored, false), depth - 1));
                }
            } else if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    refresh(row, depth);
                }
            }
        }
        return obj;
    }

    /** The key of a record by its id: a number, or a text id that is not a number. */
    private static Object key(Object id) {
        if (id instanceof DynamicObject) {
            id = ((DynamicObject) id).getPkValue();
        }
        if (id instanceof String && !((String) id).trim().matches("-?\\d+")) {
            return id;
        }
        return toLong(id);
    }

    public static long toLong(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    /** The ids of a collection of records or ids. */
    public static List<Long> ids(Collection<?> items) {
        List<Long> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(toLong(item));
        }
        return ids;
    }
}
