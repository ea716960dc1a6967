// Stand-in for the platform class IntegerProp: an integer field.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
    {
        propertyType = Integer.class;
    }

    public IntegerProp() {
    }

    public IntegerProp(String name) {
        super(name);
    }
}
