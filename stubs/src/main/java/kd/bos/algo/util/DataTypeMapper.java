// Stand-in for the platform class DataTypeMapper: the column type for a Java value type.
package kd.bos.algo.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import kd.bos.algo.DataType;
import kd.bos.algo.datatype.IntegerType;

public class DataTypeMapper {
    private static final DataType INTEGER = new IntegerType();
    private static final DataType DECIMAL = new DataType("BigDecimal", BigDecimal.class);
    private static final DataType ANY = new DataType("Any", Object.class);

    public static DataType get(Class<?> type) {
        if (type == null) {
            return ANY;
        }
        if (type == Long.class || type == long.class) {
            return DataType.LongType;
        }
        if (type == Integer.class || type == int.class || type == Short.class || type == short.class) {
            return INTEGER;
        }
        if (Number.class.isAssignableFrom(type) || type == double.class || type == float.class) {
            return DECIMAL;
        }
        if (type == String.class) {
            return DataType.StringType;
        }
        if (type == Boolean.class || type == boolean.class) {
            return DataType.BooleanType;
        }
        if (Timestamp.class.isAssignableFrom(type)) {
            return DataType.TimestampType;
        }
        if (Date.class.isAssignableFrom(type)) {
            return DataType.DateType;
        }
        return ANY;
    }
}
