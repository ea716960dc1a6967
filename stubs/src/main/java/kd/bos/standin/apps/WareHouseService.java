// Part of the platform stand-in: the inventory app's IWareHouseService. "im_warehousesetup"
// records (org, warehouse) tell which warehouses are set up for an org.
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MemoryStore;

public class WareHouseService {
    public static List<Long> getAllSetupWarehouseIDs(List<Long> orgIds) {
        List<Long> warehouses = new ArrayList<>();
        for (DynamicObject setup : MemoryStore.select("im_warehousesetup", null)) {
            if (orgIds.contains(MemoryStore.toLong(setup.get("org")))) {
                warehouses.add(MemoryStore.toLong(setup.get("warehouse")));
            }
        }
        return warehouses;
    }
}
