// Stand-in for the platform class BasedataEntityType: the head of a basedata.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    public BasedataEntityType() {
    }

    public BasedataEntityType(String name) {
        super(name);
    }

    public String getNumberProperty() {
        return "number";
    }

    public String getNameProperty() {
        return "name";
    }

    public String getMasteridPropName() {
        return "masterid";
    }
}
