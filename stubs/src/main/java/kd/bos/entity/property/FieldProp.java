// Stand-in for the platform class FieldProp: the base of the fields of an entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty {
    public FieldProp() {
    }

    public FieldProp(String name) {
        super(name);
    }
}
