// Stand-in for the platform class MulBasedataProp: a multiple basedata field.
package kd.bos.entity.property;

public class MulBasedataProp extends BasedataProp {
    public MulBasedataProp() {
    }

    public MulBasedataProp(String name) {
        super(name);
    }
}
