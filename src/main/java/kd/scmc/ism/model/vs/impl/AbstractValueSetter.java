/*
 * Holds the raw configured string that each concrete setter parses into its value or its
 * conditions.
 */
package kd.scmc.ism.model.vs.impl;

import kd.scmc.ism.model.vs.IValueSetter;

public abstract class AbstractValueSetter implements IValueSetter {

    public String valueStr;

    public AbstractValueSetter(String valueStr) {
        this.valueStr = valueStr;
    }

    public String getValueStr() {
        return valueStr;
    }
}
