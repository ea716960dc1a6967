// Stand-in for the platform class TimeProp: a time field.
package kd.bos.entity.property;

public class TimeProp extends FieldProp {
    public TimeProp() {
    }

    public TimeProp(String name) {
        super(name);
    }
}
