/*
 * Condition setter for record ids. When no loaded record is cached for the matching id, it builds
 * an object with DynamicObjectUtil.buildObject from the entity type and id instead of returning
 * null.
 */
package kd.scmc.ism.model.vs.impl;

import kd.bos.entity.MainEntityType;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

public class DynaObjDummyConditionValueSetter extends DynaObjConditionValueSetter {

    public DynaObjDummyConditionValueSetter(MainEntityType conditionEntityType, String entityType, String valueStr) {
        super(conditionEntityType, entityType, valueStr);
    }

    @Override
    protected Object getValueFromExpr(String expression) {
        Object valueFromExpr = super.getValueFromExpr(expression);
        if (valueFromExpr == null) {
            valueFromExpr = DynamicObjectUtil.buildObject(getEntityType(), Long.valueOf(expression));
        }
        return valueFromExpr;
    }

}
