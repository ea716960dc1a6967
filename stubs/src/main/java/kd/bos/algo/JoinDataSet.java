// Stand-in for the platform class JoinDataSet: a join of two data sets on equal columns.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.Values;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final JoinType type;
    private final List<String[]> keys = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right, JoinType type) {
        this.left = left;
        this.right = right;
        this.type = type;
    }

    /** Rows join where the left column equals the right one (nulls never match). */
    public JoinDataSet on(String leftField, String rightField) {
        keys.add(new String[] { leftField, rightField });
        return this;
    }

    /** The columns ("expression [as name]") taken from each side; without it, all of both. */
    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public DataSet finish() {
        RowMeta lm = left.getRowMeta();
        RowMeta rm = right.getRowMeta();
        List<Object[]> lrows = left.rows();
        List<Object[]> rrows = right.rows();
        Object[] noLeft = new Object[lm.getFields().length];
        Object[] noRight = new Object[rm.getFields().length];
        List<Object[]> lout = new ArrayList<>();
        List<Object[]> rout = new ArrayList<>();
        boolean[] rightUsed = new boolean[rrows.size()];
        for (Object[] l : lrows) {
            boolean found = false;
            for (int j = 0; j < rrows.size(); j++) {
                if (matches(lm, l, rm, rrows.get(j))) {
                    found = true;
                    rightUsed[j] = true;
                    lout.add(l);
                    rout.add(rrows.get(j));
                }
            }
            if (!found && (type == JoinType.LEFT || type == JoinType.FULL)) {
                lout.add(l);
                rout.add(noRight);
            }
        }
        if (type == JoinType.RIGHT || type == JoinType.FULL) {
            for (int j = 0; j < rrows.size(); j++) {
                if (!rightUsed[j]) {
                    lout.add(noLeft);
                    rout.add(rrows.get(j));
                }
            }
        }
        DataSet l = DataSet.project(lm, lout, leftFields == null ? lm.getFieldNames() : leftFields);
        DataSet r = DataSet.project(rm, rout, rightFields == null ? rm.getFieldNames() : rightFields);
        Field[] lf = l.getRowMeta().getFields();
        Field[] rf = r.getRowMeta().getFields();
        Field[] fields = new Field[lf.length + rf.length];
        System.arraycopy(lf, 0, fields, 0, lf.length);
        System.arraycopy(rf, 0, fields, lf.length, rf.length);
        List<Object[]> out = new ArrayList<>(lout.size());
        List<Object[]> lv = l.rows();
        List<Object[]> rv = r.rows();
        for (int i = 0; i < lv.size(); i++) {
            Object[] row = new Object[fields.length];
            System.arraycopy(lv.get(i), 0, row, 0, lf.length);
            System.arraycopy(rv.get(i), 0, row, lf.length, rf.length);
            out.add(row);
        }
        return new DataSet(new RowMeta(fields), out);
    }

    private boolean matches(RowMeta lm, Object[] l, RowMeta rm, Object[] r) {
        for (String[] key : keys) {
            Object a = DataSet.reader(lm, l).apply(key[0]);
            Object b = DataSet.reader(rm, r).apply(key[1]);
            if (a == null || b == null || !Values.equal(a, b)) {
                return false;
            }
        }
        return true;
    }
}
