// Stand-in for the platform class TextProp: a text field.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    {
        propertyType = String.class;
    }

    public TextProp() {
    }

    public TextProp(String name) {
        super(name);
    }
}
