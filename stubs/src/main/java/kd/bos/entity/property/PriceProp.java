// Stand-in for the platform class PriceProp: a price field.
package kd.bos.entity.property;

public class PriceProp extends DecimalProp {
    public PriceProp() {
    }

    public PriceProp(String name) {
        super(name);
    }
}
