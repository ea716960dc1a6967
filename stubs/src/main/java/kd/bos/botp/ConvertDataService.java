// Stand-in for the platform class ConvertDataService: reads the table ids that the conversion
// links use. A table (an entity's head, named by the entity number, or one of its entries) gets
// its id the first time it is asked for, kept in the store as a "botp_tabledefine" record
// (entitynumber, entitykey).
package kd.bos.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.standin.MemoryStore;

public class ConvertDataService {
    private static final String TABLES = "botp_tabledefine";

    public TableDefine loadTableDefine(String entityNumber, String entityKey) {
        synchronized (MemoryStore.class) {
            for (DynamicObject table : MemoryStore.stored(TABLES)) {
                if (entityNumber.equals(table.getString("entitynumber"))
                        && entityKey.equals(table.getString("entitykey"))) {
                    return new TableDefine(table.getLong("id"));
                }
            }
            DynamicObject table = new DynamicObject(EntityMetadataCache.getDataEntityType(TABLES));
            table.set("entitynumber", entityNumber);
            table.set("entitykey", entityKey);
            MemoryStore.save(new DynamicObject[] { table });
            return new TableDefine(table.getLong("id"));
        }
    }
}
