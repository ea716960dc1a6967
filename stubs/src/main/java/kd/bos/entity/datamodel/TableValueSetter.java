// Stand-in for the platform class TableValueSetter: column values for entry rows made at once.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableValueSetter {
    private final Map<String, List<Object>> columns = new LinkedHashMap<>();

    /** Appends values to a field's column: the n-th value of a column goes to the n-th row. */
    public void addField(String fieldName, Object... values) {
        columns.computeIfAbsent(fieldName, k -> new ArrayList<>()).addAll(Arrays.asList(values));
    }

    public Map<String, List<Object>> getColumns() {
        return columns;
    }

    public int getCount() {
        int count = 0;
        for (List<Object> column : columns.values()) {
            count = Math.max(count, column.size());
        }
        return count;
    }
}
