/*
 * Chooses an IValueSetter implementation from a mode code and the kind of field property. The code
 * "c" builds a condition-driven setter and "e" builds a constant setter. Any other code, or a
 * property kind that no branch matches, yields null, so callers must handle a null result.
 * Basedata properties get setters that build dynamic objects from record ids, and text and combo
 * properties get plain string setters.
 */
package kd.scmc.ism.model.vs;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TextProp;
import kd.scmc.ism.model.vs.impl.BooleanConstsValueSetter;
import kd.scmc.ism.model.vs.impl.DateTimeConstsValueSetter;
import kd.scmc.ism.model.vs.impl.DecimalConstsValueSetter;
import kd.scmc.ism.model.vs.impl.DynaObjDummyConditionValueSetter;
import kd.scmc.ism.model.vs.impl.DynaObjDummyConstsValueSetter;
import kd.scmc.ism.model.vs.impl.TextConditionValueSetter;
import kd.scmc.ism.model.vs.impl.TextConstsValueSetter;

public class ValueSetterFactory {

    public static IValueSetter create(MainEntityType conditionEntity, IDataEntityProperty prop, String type,
        String valueStr) {
        IValueSetter valueSetter = null;

        if ("c".equals(type)) {
            valueSetter = createCondition(conditionEntity, prop, valueStr);
        }
        else if ("e".equals(type)) {
            valueSetter = createConsts(prop, valueStr);
        }
        return valueSetter;
    }

    /**
     * Each setter parses valueStr in its own constructor, so malformed input fails here. For
     * example, a non-numeric string for a DecimalProp throws NumberFormatException.
     */
    public static IValueSetter createConsts(IDataEntityProperty prop, String valueStr) {
        IValueSetter valueSetter = null;
        if (prop instanceof BasedataProp) {
            valueSetter = new DynaObjDummyConstsValueSetter(((BasedataProp)prop).getBaseEntityId(), valueStr);
        }
        else if (prop instanceof DecimalProp) {
            valueSetter = new DecimalConstsValueSetter(valueStr);
        }
        else if (prop instanceof DateTimeProp) {
            valueSetter = new DateTimeConstsValueSetter(valueStr);
        }
        else if (prop instanceof BooleanProp) {
            valueSetter = new BooleanConstsValueSetter(valueStr);
        }
        else if (prop instanceof TextProp || prop instanceof ComboProp) {
            valueSetter = new TextConstsValueSetter(valueStr);
        }
        return valueSetter;
    }

    /**
     * Only basedata, text and combo properties have condition setters, so decimal, date-time and
     * boolean properties return null here even though createConsts handles them.
     */
    public static IValueSetter createCondition(MainEntityType conditionEntity, IDataEntityProperty prop,
        String valueStr) {
        IValueSetter valueSetter = null;
        if (prop instanceof BasedataProp) {
            BasedataProp bdProp = (BasedataProp)prop;
            // conditionEntity is used to compile the filter conditions, while the base entity id
            // names the entity whose record ids the value expressions hold.
            valueSetter = new DynaObjDummyConditionValueSetter(conditionEntity, bdProp.getBaseEntityId(), valueStr);
        }
        else if (prop instanceof TextProp || prop instanceof ComboProp) {
            valueSetter = new TextConditionValueSetter(conditionEntity, valueStr);
        }
        return valueSetter;
    }

}
