/*
 * Fixed Boolean value: "true" in any letter case gives true, and any other string, including null,
 * gives false.
 */
package kd.scmc.ism.model.vs.impl;

public class BooleanConstsValueSetter extends AbstractConstsValueSetter {
    public BooleanConstsValueSetter(String valueStr) {
        super(valueStr);
        setConstsValue(Boolean.valueOf(valueStr));
    }
}
