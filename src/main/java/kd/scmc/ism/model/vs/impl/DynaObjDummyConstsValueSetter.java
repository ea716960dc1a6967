/*
 * Fixed-value setter that builds its record object from the entity name and id right away, so
 * getValue returns it without any loading. A later setDynaObj call replaces it with the map's
 * entry.
 */
package kd.scmc.ism.model.vs.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

public class DynaObjDummyConstsValueSetter extends DynaObjConstsValueSetter {

    public DynaObjDummyConstsValueSetter(String entityName, String valueStr) {
        super(entityName, valueStr);
        DynamicObject valueObj = DynamicObjectUtil.buildObject(entityName, Long.valueOf(valueStr));
        setConstsValue(valueObj);
    }

}
