// Stand-in for the platform class ItemClassProp: a reference whose entity is named by another field.
package kd.bos.entity.property;

public class ItemClassProp extends BasedataProp {
    private String typePropName;

    public ItemClassProp() {
    }

    public ItemClassProp(String name) {
        super(name);
    }

    public String getTypePropName() {
        return typePropName;
    }

    public void setTypePropName(String typePropName) {
        this.typePropName = typePropName;
    }
}
