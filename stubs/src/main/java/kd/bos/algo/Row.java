// Stand-in for the platform class Row: one row of a data set.
package kd.bos.algo;

import java.math.BigDecimal;

public class Row {
    private final RowMeta rowMeta;
    private final Object[] values;

    Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    /** The value of the column of that name; a name the row lacks throws. */
    @SuppressWarnings("unchecked")
    public <T> T get(String field) {
        int index = rowMeta.getFieldIndex(field);
        if (index < 0) {
            throw new IllegalArgumentException("no field " + field + " in the data set");
        }
        return (T) values[index];
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }

    public Long getLong(String field) {
        Object value = get(field);
        return value == null ? null : value instanceof Number ? ((Number) value).longValue()
                : new BigDecimal(value.toString().trim()).longValue();
    }
}
