/*
 * Builds small data sets, left-joins bills to judgement rows and keeps the joined rows that found
 * a match. A data set is consumed by iterating it, so a copy is filtered before the joined set is
 * counted.
 */
package kd.scmc.ism.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;

/** The report queries join bills to their judgements and keep the rows that found one. */
public class DataSetUtilsTest {

    /**
     * Two-column set of a long key and a string value, filled from rows given in that column
     * order.
     */
    private static DataSet dataSet(String key, String value, Object[]... rows) {
        Map<String, DataType> meta = new LinkedHashMap<>();
        meta.put(key, DataType.LongType);
        meta.put(value, DataType.StringType);
        return DataSetUtils.buildDataSet(meta, Arrays.asList(rows));
    }

    @Test
    public void leftJoinKeepsEveryLeftRowAndCopiesForReading() {
        DataSet bills = dataSet("billid", "billno", new Object[] {1L, "B1"}, new Object[] {2L, "B2"},
                new Object[] {3L, "B3"});
        DataSet judged = dataSet("cbillid", "judgeid", new Object[] {1L, "9"}, new Object[] {3L, "8"});

        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), DataSetUtils.getValuesFromDataSet(bills, "billid"));
        DataSet joined = DataSetUtils.joinDataSet(bills, "billid", judged, "cbillid", JoinType.LEFT);
        // Filtering a copy leaves joined unread, so count below still sees all of its rows.
        DataSet kept = joined.copy().filter("judgeid is not null");

        // The left join keeps B2 although no judgement has bill id 2; its judgeid is null.
        assertEquals(3, count(joined));
        List<String> rows = new ArrayList<>();
        for (Row row : kept) {
            rows.add(row.getString("billno") + ":" + row.getString("judgeid"));
        }
        // The filter drops B2; the remaining rows keep the left set's order.
        assertEquals(Arrays.asList("B1:9", "B3:8"), rows);
    }

    private static int count(DataSet dataSet) {
        int n = 0;
        while (dataSet.hasNext()) {
            dataSet.next();
            n++;
        }
        return n;
    }
}
