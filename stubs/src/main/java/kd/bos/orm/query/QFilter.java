// Stand-in for the platform class QFilter: a filter tree (field, compare, value; and/or; nesting).
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase();
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(filter);
            nestIsAnd.add(Boolean.TRUE);
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(filter);
            nestIsAnd.add(Boolean.FALSE);
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    public QFilter copy() {
        QFilter copy = new QFilter(property, cp, value);
        for (int i = 0; i < nests.size(); i++) {
            copy.nests.add(nests.get(i).copy());
            copy.nestIsAnd.add(nestIsAnd.get(i));
        }
        return copy;
    }

    /** The filters joined to this one, in order, with whether each joins by "and". */
    public List<QFilter> getNests() {
        return nests;
    }

    public boolean isNestAnd(int index) {
        return nestIsAnd.get(index);
    }

    /** Evaluates the tree: this condition, then each joined filter in order, left to right. */
    public boolean test(FieldReader reader) {
        boolean result = testOwn(reader);
        for (int i = 0; i < nests.size(); i++) {
            if (nestIsAnd.get(i)) {
                result = result && nests.get(i).test(reader);
            } else {
                result = result || nests.get(i).test(reader);
            }
        }
        return result;
    }

    private boolean testOwn(FieldReader reader) {
        List<Object> candidates = reader.values(property);
        if ("is null".equals(cp)) {
            return candidates.isEmpty() || candidates.stream().anyMatch(Values::blank);
        }
        if ("is not null".equals(cp)) {
            return candidates.stream().anyMatch(v -> !Values.blank(v));
        }
        for (Object candidate : candidates) {
            if (compare(candidate)) {
                return true;
            }
        }
        return false;
    }

    private boolean compare(Object candidate) {
        if (cp.matches("[<>]=?") && (Values.plain(candidate) == null || Values.plain(value) == null)) {
            // as in SQL, an ordering with a null on either side holds for no row
            return false;
        }
        switch (cp) {
            case "=":
                return Values.equal(candidate, value);
            case "!=":
            case "<>":
                return !Values.equal(candidate, value);
            case "in":
                return inValues(candidate);
            case "not in":
                return !inValues(candidate);
            case ">":
                return Values.compare(candidate, value) > 0;
            case ">=":
                return Values.compare(candidate, value) >= 0;
            case "<":
                return Values.compare(candidate, value) < 0;
            case "<=":
                return Values.compare(candidate, value) <= 0;
            case "like":
                return candidate != null && Values.like(candidate.toString(), String.valueOf(value));
            case "not like":
                return candidate == null || !Values.like(candidate.toString(), String.valueOf(value));
            default:
                throw new IllegalArgumentException("compare not supported: " + cp);
        }
    }

    private boolean inValues(Object candidate) {
        Collection<?> list = Values.asCollection(value);
        for (Object item : list) {
            if (Values.equal(candidate, item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append(property).append(' ').append(cp).append(' ');
        if ("in".equals(cp) || "not in".equals(cp)) {
            StringBuilder list = new StringBuilder();
            for (Object item : Values.asCollection(value)) {
                list.append(list.length() == 0 ? "" : ",").append(literal(item));
            }
            text.append('(').append(list).append(')');
        } else {
            text.append(literal(value));
        }
        for (int i = 0; i < nests.size(); i++) {
            text.append(nestIsAnd.get(i) ? " AND (" : " OR (").append(nests.get(i)).append(')');
        }
        return text.toString();
    }

    private static String literal(Object item) {
        return item instanceof String ? "'" + ((String) item).replace("'", "''") + "'" : String.valueOf(item);
    }

    /** Reads the values that a field takes on the record under test (several for entry rows). */
    public interface FieldReader {
        List<Object> values(String field);
    }
}
