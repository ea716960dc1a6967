// Stand-in for the platform class FlexProp: a flex (auxiliary) field.
package kd.bos.entity.property;

public class FlexProp extends BasedataProp {
    public FlexProp() {
    }

    public FlexProp(String name) {
        super(name);
    }
}
