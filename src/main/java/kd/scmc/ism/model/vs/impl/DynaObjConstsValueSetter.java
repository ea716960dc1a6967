/*
 * Fixed-value setter that holds one record id and receives the loaded record through setDynaObj.
 * That record becomes the constant value returned by getValue.
 */
package kd.scmc.ism.model.vs.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.model.vs.IDynaObjHandler;

public class DynaObjConstsValueSetter extends AbstractConstsValueSetter implements IDynaObjHandler {

    /**
     * Stays 0 when valueStr is null or empty, so getIds then reports id 0.
     */
    private Long id = 0L;
    private String entityType;

    public DynaObjConstsValueSetter(String entityType, String valueStr) {
        super(valueStr);
        this.entityType = entityType;

        if (StringUtils.isNotEmpty(valueStr)) {
            this.id = Long.valueOf(valueStr);
        }
    }

    @Override
    public String getEntityType() {
        return entityType;
    }

    @Override
    public Collection<Long> getIds() {
        return Collections.singletonList(id);
    }

    @Override
    public void setDynaObj(Map<Long, DynamicObject> dynaObjMap) {
        // Stores null when the map lacks the id.
        setConstsValue(dynaObjMap.get(id));
    }

}
