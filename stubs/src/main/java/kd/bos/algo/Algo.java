// Stand-in for the platform class Algo: makes data sets from the store's entities or from given rows.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.input.OrmInput;
import kd.bos.algo.util.DataTypeMapper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Expr;
import kd.bos.standin.MemoryStore;

public class Algo {
    public static Algo create(String algoKey) {
        return new Algo();
    }

    public DataSet createDataSet(Iterator<Object[]> values, RowMeta rowMeta) {
        List<Object[]> rows = new ArrayList<>();
        Field[] fields = rowMeta.getFields();
        while (values.hasNext()) {
            Object[] value = values.next();
            Object[] row = new Object[fields.length];
            for (int i = 0; i < fields.length && i < value.length; i++) {
                row[i] = fields[i].getDataType().convert(value[i]);
            }
            rows.add(row);
        }
        return new DataSet(rowMeta, rows);
    }

    /** The rows of all inputs one after another, in the columns of the first. */
    public DataSet createDataSet(Input[] inputs) {
        RowMeta meta = null;
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            DataSet part = read((OrmInput) input);
            if (meta == null) {
                meta = part.getRowMeta();
            }
            for (Object[] row : part.rows()) {
                Object[] aligned = new Object[meta.getFields().length];
                for (int i = 0; i < aligned.length; i++) {
                    int index = part.getRowMeta().getFieldIndex(meta.getFields()[i].getName());
                    aligned[i] = index < 0 ? null : meta.getFields()[i].getDataType().convert(row[index]);
                }
                rows.add(aligned);
            }
        }
        return new DataSet(meta == null ? new RowMeta(new Field[0]) : meta, rows);
    }

    /** Field paths are read from the store; items without fields ('text', 0, null) are constants. */
    private static DataSet read(OrmInput input) {
        List<String[]> items = new ArrayList<>();
        List<Expr> exprs = new ArrayList<>();
        StringBuilder storeSelect = new StringBuilder();
        for (String text : Expr.splitList(input.getSelectFields())) {
            String[] item = Expr.splitAlias(text);
            Expr expr = Expr.parse(item[0]);
            items.add(item);
            exprs.add(expr);
            if (!expr.getVars().isEmpty()) {
                storeSelect.append(storeSelect.length() == 0 ? "" : ", ").append(item[0]).append(" as ")
                        .append(item[1]);
            }
        }
        List<Object[]> rows = new ArrayList<>();
        for (DynamicObject record : MemoryStore.query(input.getEntityName(), storeSelect.toString(),
                input.getFilters(), null, 0)) {
            Object[] row = new Object[items.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = exprs.get(i).getVars().isEmpty() ? exprs.get(i).eval(name -> null)
                        : record.getValues().get(items.get(i)[1].toLowerCase());
            }
            rows.add(row);
        }
        RowMeta given = input.getRowMeta();
        if (given != null) {
            Field[] fields = given.getFields();
            List<Object[]> typed = new ArrayList<>(rows.size());
            for (Object[] row : rows) {
                Object[] out = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    for (int j = 0; j < items.size(); j++) {
                        if (items.get(j)[1].equalsIgnoreCase(fields[i].getName())) {
                            out[i] = fields[i].getDataType().convert(row[j]);
                        }
                    }
                }
                typed.add(out);
            }
            return new DataSet(given, typed);
        }
        Field[] fields = new Field[items.size()];
        for (int i = 0; i < fields.length; i++) {
            DataType type = DataTypeMapper.get(null);
            for (Object[] row : rows) {
                if (row[i] != null) {
                    type = DataTypeMapper.get(row[i].getClass());
                    break;
                }
            }
            fields[i] = new Field(items.get(i)[1], type);
        }
        return new DataSet(new RowMeta(fields), rows);
    }
}
