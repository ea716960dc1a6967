// Stand-in for the platform class SaveServiceHelper: writes records to the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MemoryStore;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objects) {
        return MemoryStore.save(objects);
    }

    public static Object[] save(DynamicObject[] objects, OperateOption option) {
        return MemoryStore.save(objects);
    }

    public static void update(DynamicObject[] objects) {
        MemoryStore.save(objects);
    }
}
