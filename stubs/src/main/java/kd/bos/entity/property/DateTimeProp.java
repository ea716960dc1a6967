// Stand-in for the platform class DateTimeProp: a date and time field.
package kd.bos.entity.property;

public class DateTimeProp extends FieldProp {
    public DateTimeProp() {
    }

    public DateTimeProp(String name) {
        super(name);
    }
}
