// Stand-in for the platform class BooleanProp: a check box field.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
    {
        propertyType = Boolean.class;
    }

    public BooleanProp() {
    }

    public BooleanProp(String name) {
        super(name);
    }
}
