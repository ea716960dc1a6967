// Stand-in for the platform class DataSet: rows in memory, read once by iteration; the operations
// evaluate the plug-in's expressions on the rows not yet read and give new data sets.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

import kd.bos.algo.util.DataTypeMapper;
import kd.bos.orm.query.Values;
import kd.bos.standin.Expr;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private int cursor;

    DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    /** The rows not yet read. */
    List<Object[]> rows() {
        return rows.subList(cursor, rows.size());
    }

    /** A reader of a row's values by column name, for expressions. */
    static Function<String, Object> reader(RowMeta meta, Object[] row) {
        return name -> {
            int index = meta.getFieldIndex(name);
            if (index < 0) {
                throw new IllegalArgumentException("no field " + name + " in the data set");
            }
            return row[index];
        };
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new Row(rowMeta, rows.get(cursor++));
    }

    public boolean isEmpty() {
        return !hasNext();
    }

    @Override
    public void close() {
        cursor = rows.size();
    }

    public DataSet copy() {
        return new DataSet(rowMeta, new ArrayList<>(rows()));
    }

    /** A comma-separated list of "expression [as name]". */
    public DataSet select(String fields) {
        return select(Expr.splitList(fields).toArray(new String[0]));
    }

    public DataSet select(String[] fields) {
        return project(rowMeta, rows(), fields);
    }

    /** The columns "expression [as name]" evaluated on each row. */
    static DataSet project(RowMeta meta, List<Object[]> source, String[] items) {
        Field[] fields = new Field[items.length];
        List<Object[]> out = new ArrayList<>(source.size());
        for (int r = 0; r < source.size(); r++) {
            out.add(new Object[items.length]);
        }
        for (int i = 0; i < items.length; i++) {
            String[] item = Expr.splitAlias(items[i]);
            Expr expr = Expr.parse(item[0]);
            for (int r = 0; r < source.size(); r++) {
                out.get(r)[i] = expr.eval(reader(meta, source.get(r)));
            }
            fields[i] = new Field(item[1], typeOf(meta, expr, out, i));
        }
        return new DataSet(new RowMeta(fields), out);
    }

    /** The column's type: the field's own for a plain field, else that of its first value. */
    static DataType typeOf(RowMeta meta, Expr expr, List<Object[]> values, int column) {
        String name = expr.fieldName();
        if (name != null && meta.getField(name) != null) {
            return meta.getField(name).getDataType();
        }
        for (Object[] row : values) {
            if (row[column] != null) {
                return DataTypeMapper.get(row[column].getClass());
            }
        }
        return DataTypeMapper.get(null);
    }

    /** Keeps the rows for which the condition holds; an empty condition keeps all. */
    public DataSet filter(String expression) {
        if (expression == null || expression.trim().isEmpty()) {
            return copy();
        }
        Expr expr = Expr.parse(expression);
        List<Object[]> out = new ArrayList<>();
        for (Object[] row : rows()) {
            if (Expr.truth(expr.eval(reader(rowMeta, row)))) {
                out.add(row);
            }
        }
        return new DataSet(rowMeta, out);
    }

    /** Adds a column computed by the expression on each row. */
    public DataSet addField(String expression, String alias) {
        String[] items = new String[rowMeta.getFields().length + 1];
        String[] names = rowMeta.getFieldNames();
        System.arraycopy(names, 0, items, 0, names.length);
        items[names.length] = expression + " as " + alias;
        return select(items);
    }

    /** Sorts by "expression [asc|desc]" items, the first deciding first; nulls come first. */
    public DataSet orderBy(String[] fields) {
        List<Object[]> out = new ArrayList<>(rows());
        Comparator<Object[]> order = null;
        for (String field : fields == null ? new String[0] : fields) {
            String text = field.trim();
            if (text.isEmpty()) {
                continue;
            }
            boolean desc = text.toLowerCase().endsWith(" desc");
            if (desc || text.toLowerCase().endsWith(" asc")) {
                text = text.substring(0, text.lastIndexOf(' ')).trim();
            }
            Expr expr = Expr.parse(text);
            Comparator<Object[]> by = (a, b) -> Values.compare(expr.eval(reader(rowMeta, a)),
                    expr.eval(reader(rowMeta, b)));
            by = desc ? by.reversed() : by;
            order = order == null ? by : order.thenComparing(by);
        }
        if (order != null) {
            out.sort(order);
        }
        return new DataSet(rowMeta, out);
    }

    public DataSet top(int count) {
        List<Object[]> remaining = rows();
        return new DataSet(rowMeta, new ArrayList<>(remaining.subList(0, Math.min(count, remaining.size()))));
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    public JoinDataSet join(DataSet other) {
        return join(other, JoinType.INNER);
    }

    public JoinDataSet join(DataSet other, JoinType type) {
        return new JoinDataSet(this, other, type);
    }

    public JoinDataSet leftJoin(DataSet other) {
        return join(other, JoinType.LEFT);
    }
}
