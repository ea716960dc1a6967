// Stand-in for the platform class ListDataProvider: the rows of a list, read from the store.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MemoryStore;

public class ListDataProvider {
    private String entityId;
    private List<QFilter> qFilters = new ArrayList<>();

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    /** The records of the list's entity that pass its filters, from row start on (limit <= 0: all). */
    public DynamicObjectCollection getData(int start, int limit) {
        List<DynamicObject> records = MemoryStore.select(entityId, getQFilters().toArray(new QFilter[0]));
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (int i = start; i < records.size() && (limit <= 0 || i < start + limit); i++) {
            rows.add(records.get(i));
        }
        return rows;
    }
}
