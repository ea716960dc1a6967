/*
 * Base for setters that return one fixed value whatever the parameters are. Subclasses compute
 * that value and store it through setConstsValue, and no parameter keys are needed.
 */
package kd.scmc.ism.model.vs.impl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractConstsValueSetter extends AbstractValueSetter {

    public AbstractConstsValueSetter(String valueStr) {
        super(valueStr);
    }

    /**
     * Stays null until a subclass sets it, so getValue returns null until then.
     */
    private Object constsValue = null;

    @Override
    public final Set<String> getParamKey() {
        return new HashSet<>(0);
    }

    @Override
    public Object getValue(Map<String, Object> params) {
        return constsValue;
    }

    protected final void setConstsValue(Object constsValue) {
        this.constsValue = constsValue;
    }

}
