// Stand-in for the platform class DeleteServiceHelper: removes records from the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MemoryStore;

public class DeleteServiceHelper {
    public static int delete(String entity, QFilter[] filters) {
        int count = 0;
        for (DynamicObject obj : MemoryStore.select(entity, filters)) {
            if (MemoryStore.delete(entity, obj.getPkValue())) {
                count++;
            }
        }
        return count;
    }
}
