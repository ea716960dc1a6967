// Stand-in for the platform class FilterBuilder: turns the simple rows of a filter condition into
// a QFilter or a formula script. A row is "field compare values", opened and closed by its
// brackets and joined to the next row by its logic ("or", else "and"). The compare type is the
// operator (=, !=, >, >=, <, <=, in, not in, like, not like, is null, is not null); the code
// "12" that the plug-in writes for an equal-to-one-of-these-values row reads as "in".
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {
    private final FilterCondition condition;
    private QFilter qFilter;
    private List<Object> tokens;
    private int pos;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        this.condition = condition;
    }

    public void buildFilter() {
        tokens = tokens();
        pos = 0;
        qFilter = tokens.isEmpty() ? null : or();
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    /** One script for the whole condition, e.g. "(billstatus in ('C')) and (qty > '0')". */
    public String[] buildFilterScript() {
        StringBuilder script = new StringBuilder();
        for (Object token : tokens()) {
            if (token instanceof SimpleFilterRow) {
                script.append(script(row((SimpleFilterRow) token)));
            } else if ("(".equals(token) || ")".equals(token)) {
                script.append(token);
            } else {
                script.append(' ').append(token).append(' ');
            }
        }
        return new String[] { script.toString() };
    }

    private List<Object> tokens() {
        List<Object> out = new ArrayList<>();
        List<SimpleFilterRow> rows = condition == null ? new ArrayList<>() : condition.getFilterRow();
        for (int i = 0; i < rows.size(); i++) {
            SimpleFilterRow row = rows.get(i);
            brackets(out, row.getLeftBracket(), "(");
            out.add(row);
            brackets(out, row.getRightBracket(), ")");
            if (i < rows.size() - 1) {
                out.add("or".equalsIgnoreCase(trim(row.getLogic())) ? "or" : "and");
            }
        }
        return out;
    }

    private static void brackets(List<Object> out, String text, String bracket) {
        if (text != null) {
            for (char c : text.toCharArray()) {
                if (bracket.charAt(0) == c) {
                    out.add(bracket);
                }
            }
        }
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    /** The row as (field, compare, values). */
    private static Object[] row(SimpleFilterRow row) {
        String cp = trim(row.getCompareType()).toLowerCase();
        if ("12".equals(cp)) {
            cp = "in";
        }
        List<String> values = new ArrayList<>();
        if (row.getValue() != null) {
            for (FilterValue value : row.getValue()) {
                values.add(value.getValue());
            }
        }
        return new Object[] { row.getFieldName(), cp, values };
    }

    @SuppressWarnings("unchecked")
    private static String script(Object[] row) {
        String field = (String) row[0];
        String cp = (String) row[1];
        List<String> values = (List<String>) row[2];
        if (cp.startsWith("is ")) {
            return field + " " + cp;
        }
        if (cp.endsWith("in")) {
            StringBuilder list = new StringBuilder();
            for (String value : values) {
                list.append(list.length() == 0 ? "" : ",").append(literal(value));
            }
            return field + " " + cp + " (" + list + ")";
        }
        return field + " " + cp + " " + literal(values.isEmpty() ? null : values.get(0));
    }

    private static String literal(String value) {
        return value == null ? "null" : "'" + value.replace("'", "''") + "'";
    }

    @SuppressWarnings("unchecked")
    private static QFilter filter(Object[] row) {
        String cp = (String) row[1];
        List<String> values = (List<String>) row[2];
        Object value = cp.endsWith("in") ? values : cp.startsWith("is ") || values.isEmpty() ? null : values.get(0);
        return new QFilter((String) row[0], cp, value);
    }

    private QFilter or() {
        QFilter filter = and();
        while (pos < tokens.size() && "or".equals(tokens.get(pos))) {
            pos++;
            filter.or(and());
        }
        return filter;
    }

    private QFilter and() {
        QFilter filter = unit();
        while (pos < tokens.size() && "and".equals(tokens.get(pos))) {
            pos++;
            filter.and(unit());
        }
        return filter;
    }

    private QFilter unit() {
        Object token = tokens.get(pos++);
        if ("(".equals(token)) {
            QFilter inner = or();
            pos++;
            return inner;
        }
        return filter(row((SimpleFilterRow) token));
    }
}
