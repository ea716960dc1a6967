// Stand-in for the platform class GroupbyDataSet: a data set grouped by columns, with its counts.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.Values;

public class GroupbyDataSet {
    private final DataSet source;
    private final String[] groupFields;
    private final List<String> countFields = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] groupFields) {
        this.source = source;
        this.groupFields = groupFields;
    }

    /** Counts the non-null values of the field in each group, in a column of the same name. */
    public GroupbyDataSet count(String field) {
        countFields.add(field);
        return this;
    }

    /** One row per distinct combination of the group columns, in order of first appearance. */
    public DataSet finish() {
        RowMeta meta = source.getRowMeta();
        int[] keys = new int[groupFields.length];
        Field[] fields = new Field[groupFields.length + countFields.size()];
        for (int i = 0; i < groupFields.length; i++) {
            keys[i] = indexOf(meta, groupFields[i]);
            fields[i] = meta.getFields()[keys[i]];
        }
        int[] counted = new int[countFields.size()];
        for (int i = 0; i < counted.length; i++) {
            counted[i] = indexOf(meta, countFields.get(i));
            fields[keys.length + i] = new Field(countFields.get(i), DataType.LongType);
        }
        Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
        for (Object[] row : source.rows()) {
            List<Object> key = new ArrayList<>(keys.length);
            for (int index : keys) {
                key.add(Values.plain(row[index]));
            }
            Object[] group = groups.get(key);
            if (group == null) {
                group = new Object[fields.length];
                for (int i = 0; i < keys.length; i++) {
                    group[i] = row[keys[i]];
                }
                for (int i = 0; i < counted.length; i++) {
                    group[keys.length + i] = 0L;
                }
                groups.put(key, group);
            }
            for (int i = 0; i < counted.length; i++) {
                if (row[counted[i]] != null) {
                    group[keys.length + i] = (Long) group[keys.length + i] + 1;
                }
            }
        }
        return new DataSet(new RowMeta(fields), new ArrayList<>(groups.values()));
    }

    private static int indexOf(RowMeta meta, String name) {
        int index = meta.getFieldIndex(name);
        if (index < 0) {
            throw new IllegalArgumentException("no field " + name + " in the data set");
        }
        return index;
    }
}
