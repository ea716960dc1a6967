/*
 * Fixed Date made from valueStr read as epoch milliseconds; a non-numeric string throws
 * NumberFormatException.
 */
package kd.scmc.ism.model.vs.impl;

import java.util.Date;

public class DateTimeConstsValueSetter extends AbstractConstsValueSetter {
    public DateTimeConstsValueSetter(String valueStr) {
        super(valueStr);
        setConstsValue(new Date(Long.parseLong(valueStr)));
    }
}
