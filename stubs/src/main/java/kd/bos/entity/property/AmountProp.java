// Stand-in for the platform class AmountProp: an amount field.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
    public AmountProp() {
    }

    public AmountProp(String name) {
        super(name);
    }
}
