// Stand-in for the platform class DataType: the type of a data set column, converting the values put in it.
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public class DataType {
    public static final DataType BooleanType = new DataType("Boolean", Boolean.class);
    public static final DataType DateType = new DataType("Date", Date.class);
    public static final DataType LongType = new DataType("Long", Long.class);
    public static final DataType StringType = new DataType("String", String.class);
    public static final DataType TimestampType = new DataType("Timestamp", Timestamp.class);

    private final String name;
    private final Class<?> javaType;

    public DataType(String name, Class<?> javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    /** The value as this type holds it; a value that does not convert becomes null. */
    Object convert(Object value) {
        if (value == null || javaType.isInstance(value) && javaType != Date.class) {
            return value;
        }
        String text = value.toString().trim();
        try {
            if (javaType == Long.class) {
                return text.isEmpty() ? null : new BigDecimal(text).longValue();
            }
            if (javaType == Integer.class) {
                return text.isEmpty() ? null : new BigDecimal(text).intValue();
            }
            if (javaType == BigDecimal.class) {
                return text.isEmpty() ? null : new BigDecimal(text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (javaType == String.class) {
            return value.toString();
        }
        if (javaType == Boolean.class) {
            return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(text);
        }
        if (javaType == Date.class || javaType == Timestamp.class) {
            return value instanceof Date ? value : null;
        }
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
