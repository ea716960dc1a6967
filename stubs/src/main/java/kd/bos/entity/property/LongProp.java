// Stand-in for the platform class LongProp: a field holding a long number, such as an id.
package kd.bos.entity.property;

public class LongProp extends FieldProp {
    {
        propertyType = Long.class;
    }

    public LongProp() {
    }

    public LongProp(String name) {
        super(name);
    }
}
