/*
 * Condition-driven setter whose value expressions are record ids of one entity type. The
 * constructor parses the conditions right away and collects every non-null value expression as a
 * Long id. A loader reads getEntityType and getIds, fetches those records and passes them to
 * setDynaObj. After that, getValue returns the cached record for the first matching condition.
 */
package kd.scmc.ism.model.vs.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.scmc.ism.model.vs.IDynaObjHandler;

public class DynaObjConditionValueSetter extends AbstractCondtionValueSetter implements IDynaObjHandler {
    private Set<Long> ids = new HashSet<>(16);
    private String entityType;
    /**
     * Filled only by setDynaObj; before that call, or for an id missing from the loaded map,
     * lookups return null.
     */
    private Map<Long, DynamicObject> dataObjCaches = new HashMap<>();

    public DynaObjConditionValueSetter(MainEntityType conditionEntityType, String entityType, String valueStr) {
        super(conditionEntityType, valueStr);
        this.entityType = entityType;

        Set<String> allValueExprs = getAllValueExprs();
        for (String valueExpr : allValueExprs) {
            if (valueExpr != null) {
                // Each expression must be numeric text; for example, "1001" becomes id 1001, and
                // any other text throws NumberFormatException here.
                ids.add(Long.valueOf(valueExpr));
            }
        }
    }

    @Override
    protected Object getValueFromExpr(String expression) {
        Long id = Long.valueOf(expression);
        return dataObjCaches.get(id);
    }

    @Override
    public String getEntityType() {
        return entityType;
    }

    @Override
    public Collection<Long> getIds() {
        return ids;
    }

    @Override
    public void setDynaObj(Map<Long, DynamicObject> dynaObjMap) {
        for (Long id : ids) {
            // Only the ids this setter declared are copied, and an id absent from the map is
            // stored as null.
            dataObjCaches.put(id, dynaObjMap.get(id));
        }
    }
}
