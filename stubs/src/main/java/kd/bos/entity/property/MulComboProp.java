// Stand-in for the platform class MulComboProp: a multiple choice combo field.
package kd.bos.entity.property;

public class MulComboProp extends ComboProp {
    public MulComboProp() {
    }

    public MulComboProp(String name) {
        super(name);
    }
}
