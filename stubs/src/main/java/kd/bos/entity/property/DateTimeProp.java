// Stand-in for the platform class DateTimeProp: a date and time field.
package kd.bos.entity.property;

import java.util.Date;

public class DateTimeProp extends FieldProp {
    {
        propertyType = Date.class;
    }

    public DateTimeProp() {
    }

    public DateTimeProp(String name) {
        super(name);
    }
}
