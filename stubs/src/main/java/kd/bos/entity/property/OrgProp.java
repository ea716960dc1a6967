// Stand-in for the platform class OrgProp: an org field.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
    public OrgProp() {
    }

    public OrgProp(String name) {
        super(name);
    }
}
