// Stand-in for the platform class BaseDataCheckRefrence: a record is referenced when a stored
// record of any entity (its head or entry rows) refers to it.
package kd.bos.basedataref;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.standin.MemoryStore;

public class BaseDataCheckRefrence {
    public BaseDataCheckRefrenceResult checkRef(BasedataEntityType type, Object pk) {
        String entity = type.getName();
        long id = MemoryStore.toLong(pk);
        for (String other : MemoryStore.entities()) {
            for (DynamicObject record : MemoryStore.stored(other)) {
                if (refers(record, entity, id)) {
                    return new BaseDataCheckRefrenceResult(true);
                }
            }
        }
        return new BaseDataCheckRefrenceResult(false);
    }

    private static boolean refers(DynamicObject record, String entity, long id) {
        for (Map.Entry<String, Object> value : record.getValues().entrySet()) {
            Object v = value.getValue();
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    if (refers(row, entity, id)) {
                        return true;
                    }
                }
            } else if (v instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) v;
                if (entity.equals(ref.getDataEntityType().getName()) && MemoryStore.toLong(ref.getPkValue()) == id) {
                    return true;
                }
            } else if (v != null) {
                IDataEntityProperty prop = record.getDataEntityType().findProperty(value.getKey());
                if (prop instanceof BasedataProp && entity.equals(((BasedataProp) prop).getBaseEntityId())
                        && MemoryStore.toLong(v) == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
