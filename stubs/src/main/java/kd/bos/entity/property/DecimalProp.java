// Stand-in for the platform class DecimalProp: a decimal field.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    public DecimalProp() {
    }

    public DecimalProp(String name) {
        super(name);
    }
}
