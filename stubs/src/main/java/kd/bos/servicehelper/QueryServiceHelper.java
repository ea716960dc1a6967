// Stand-in for the platform class QueryServiceHelper: flat rows of a select list from the store.
package kd.bos.servicehelper;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Input;
import kd.bos.algo.input.OrmInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MemoryStore;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return MemoryStore.query(entity, selectFields, filters, null, 0);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters,
            String orderBy) {
        return MemoryStore.query(entity, selectFields, filters, orderBy, 0);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        return MemoryStore.query(entity, selectFields, filters, orderBy, top);
    }

    public static DynamicObjectCollection query(String algoKey, String entity, String selectFields,
            QFilter[] filters, String orderBy) {
        // The algo key is ignored in this stub, which reads rows from the in-memory store rather
        // than the platform's database.
        return MemoryStore.query(entity, selectFields, filters, orderBy, 0);
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = MemoryStore.query(entity, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, Object pk) {
        return MemoryStore.find(entity, pk) != null;
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !MemoryStore.select(entity, filters).isEmpty();
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters,
            String orderBy) {
        DataSet dataSet = Algo.create(algoKey)
                .createDataSet(new Input[] { new OrmInput(algoKey, entity, selectFields, filters) });
        return orderBy == null || orderBy.trim().isEmpty() ? dataSet : dataSet.orderBy(orderBy.split(","));
    }
}
