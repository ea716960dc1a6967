/*
 * Condition setter that returns the text of the matching condition's value expression as the
 * value, or null when that condition has no formula.
 */
package kd.scmc.ism.model.vs.impl;

import kd.bos.entity.MainEntityType;

public class TextConditionValueSetter extends AbstractCondtionValueSetter {

    public TextConditionValueSetter(MainEntityType conditionEntityType, String valueStr) {
        super(conditionEntityType, valueStr);
    }

    @Override
    protected Object getValueFromExpr(String expression) {
        return expression;
    }

}
