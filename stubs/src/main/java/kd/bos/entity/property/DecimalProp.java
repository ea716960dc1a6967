// Stand-in for the platform class DecimalProp: a decimal field.
package kd.bos.entity.property;

import java.math.BigDecimal;

public class DecimalProp extends FieldProp {
    {
        propertyType = BigDecimal.class;
    }

    public DecimalProp() {
    }

    public DecimalProp(String name) {
        super(name);
    }
}
