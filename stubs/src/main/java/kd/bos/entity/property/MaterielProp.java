// Stand-in for the platform class MaterielProp: a material field.
package kd.bos.entity.property;

public class MaterielProp extends BasedataProp {
    public MaterielProp() {
    }

    public MaterielProp(String name) {
        super(name);
    }
}
