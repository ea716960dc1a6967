// Stand-in for the platform class QtyProp: a quantity field.
package kd.bos.entity.property;

public class QtyProp extends DecimalProp {
    public QtyProp() {
    }

    public QtyProp(String name) {
        super(name);
    }
}
