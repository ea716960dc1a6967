/*
 * Fixed setter whose value is the configured string, unchanged.
 */
package kd.scmc.ism.model.vs.impl;

public class TextConstsValueSetter extends AbstractConstsValueSetter {
    public TextConstsValueSetter(String valueStr) {
        super(valueStr);
        setConstsValue(valueStr);
    }
}
