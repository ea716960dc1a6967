// Part of the platform stand-in: applies the plug-in's own SQL ("update t_x set fa = ? where fb = ?",
// "delete from t_x where ...") to the store: table t_<entity> or an entry's declared table, column
// f<field>.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

/**
 * Runs a small subset of SQL against the in-memory store, far less than a real database: only
 * "update ... set ... where" and "delete from ... where" are recognised, with conditions joined by
 * "and" alone. Any other statement throws IllegalArgumentException.
 */
public final class SqlRunner {
    private static final Pattern UPDATE = Pattern.compile("(?is)\\s*update\\s+(\\w+)\\s+set\\s+(.*?)\\s+where\\s+(.*)");
    private static final Pattern DELETE = Pattern.compile("(?is)\\s*delete\\s+from\\s+(\\w+)\\s+where\\s+(.*)");
    private static final Pattern CONDITION = Pattern.compile(
            "(?is)\\s*(\\w+)\\s*(not\\s+in|in|<>|!=|>=|<=|=|>|<)\\s*(\\([^)]*\\)|'(?:[^']|'')*'|\\?|[-\\w.]+)\\s*");

    private SqlRunner() {
    }

    /** Runs one statement with its parameters; returns the number of records or rows changed. */
    public static synchronized int run(String sql, Object[] params) {
        List<Object> args = new ArrayList<>();
        Collections.addAll(args, params);
        Iterator<Object> next = args.iterator();
        Matcher update = UPDATE.matcher(sql);
        if (update.matches()) {
            List<Object[]> sets = new ArrayList<>();
            for (String assignment : splitTop(update.group(2))) {
                String[] pair = assignment.split("=", 2);
                sets.add(new Object[] { field(pair[0].trim()), value(pair[1].trim(), next) });
            }
            QFilter where = where(update.group(3), next);
            int count = 0;
            for (DynamicObject target : targets(update.group(1), where)) {
                for (Object[] set : sets) {
                    target.set((String) set[0], set[1]);
                }
                count++;
            }
            return count;
        }
        Matcher delete = DELETE.matcher(sql);
        if (delete.matches()) {
            QFilter where = where(delete.group(2), next);
            String[] table = table(delete.group(1));
            int count = 0;
            for (DynamicObject head : MemoryStore.stored(table[0])) {
                if (table[1] == null) {
                    if (test(head, where)) {
                        MemoryStore.delete(table[0], head.getPkValue());
                        count++;
                    }
                } else {
                    List<DynamicObject> rows = head.getDynamicObjectCollection(table[1]);
                    int before = rows.size();
                    rows.removeIf(row -> test(row, where));
                    count += before - rows.size();
                }
            }
            return count;
        }
        throw new IllegalArgumentException("SQL not supported by the stand-in: " + sql);
    }

    private static List<DynamicObject> targets(String tableName, QFilter where) {
        String[] table = table(tableName);
        List<DynamicObject> targets = new ArrayList<>();
        for (DynamicObject head : MemoryStore.stored(table[0])) {
            if (table[1] == null) {
                if (test(head, where)) {
                    targets.add(head);
                }
            } else {
                for (DynamicObject row : head.getDynamicObjectCollection(table[1])) {
                    if (test(row, where)) {
                        targets.add(row);
                    }
                }
            }
        }
        return targets;
    }

    private static boolean test(DynamicObject obj, QFilter where) {
        return where.test(f -> Collections.singletonList("id".equals(f) ? obj.getPkValue() : obj.get(f)));
    }

    /** The entity and, for an entry's table, the entry that a table name stands for. */
    private static String[] table(String name) {
        String lower = name.toLowerCase();
        for (String entity : MemoryStore.entities()) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
            if (type.getAlias().equalsIgnoreCase(lower)) {
                return new String[] { entity, null };
            }
            for (IDataEntityProperty prop : type.getProperties()) {
                if (prop instanceof EntryProp
                        && ((EntryProp) prop).getDynamicCollectionItemPropertyType().getAlias().equalsIgnoreCase(lower)) {
                    return new String[] { entity, prop.getName() };
                }
            }
        }
        return new String[] { lower.startsWith("t_") ? lower.substring(2) : lower, null };
    }

    private static String field(String column) {
        String lower = column.toLowerCase();
        return lower.startsWith("f") ? lower.substring(1) : lower;
    }

    private static Object value(String text, Iterator<Object> next) {
        if ("?".equals(text)) {
            return next.next();
        }
        if (text.startsWith("'")) {
            return text.substring(1, text.length() - 1).replace("''", "'");
        }
        // An unquoted literal that is not "?" is read as a Long, so a decimal such as 1.5 throws
        // NumberFormatException, where a database would accept it.
        return Long.valueOf(text);
    }

    private static QFilter where(String text, Iterator<Object> next) {
        QFilter where = null;
        // "or" and parenthesised groups are not split here, so a clause such as "fa = 1 or fb = 2"
        // fails the CONDITION match and throws, where a database would evaluate it.
        for (String part : text.split("(?i)\\s+and\\s+")) {
            Matcher m = CONDITION.matcher(part);
            if (!m.matches()) {
                throw new IllegalArgumentException("condition not supported by the stand-in: " + part);
            }
            Object value;
            String raw = m.group(3);
            if (raw.startsWith("(")) {
                List<Object> items = new ArrayList<>();
                for (String item : splitTop(raw.substring(1, raw.length() - 1))) {
                    items.add(value(item.trim(), next));
                }
                value = items;
            } else {
                value = value(raw, next);
            }
            QFilter condition = new QFilter(field(m.group(1)), m.group(2).replaceAll("\\s+", " "), value);
            where = where == null ? condition : where.and(condition);
        }
        return where;
    }

    private static List<String> splitTop(String text) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            }
            if (c == ',' && !quoted) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        return parts;
    }
}
