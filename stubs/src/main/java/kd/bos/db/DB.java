// Stand-in for the platform class DB: ids count up; the plug-in's own SQL is applied to the store.
package kd.bos.db;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.standin.SqlRunner;

public class DB {
    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    public static long genLongId(String tableName) {
        return NEXT_ID.incrementAndGet();
    }

    public static long[] genLongIds(String tableName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = NEXT_ID.incrementAndGet();
        }
        return ids;
    }

    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }

    /**
     * The route is not used here: the SQL goes straight to the in-memory store, whereas the
     * platform runs it against the database that the route names.
     */
    public static boolean execute(DBRoute route, String sql) {
        SqlRunner.run(sql, new Object[0]);
        return true;
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        SqlRunner.run(sql, params);
        return true;
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        int[] counts = new int[paramsList.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = SqlRunner.run(sql, paramsList.get(i));
        }
        return counts;
    }
}
