/*
 * Fixed BigDecimal parsed from valueStr, keeping its scale; malformed text throws
 * NumberFormatException.
 */
package kd.scmc.ism.model.vs.impl;

import java.math.BigDecimal;

public class DecimalConstsValueSetter extends AbstractConstsValueSetter {
    public DecimalConstsValueSetter(String valueStr) {
        super(valueStr);
        setConstsValue(new BigDecimal(valueStr));
    }
}
