// Stand-in for the platform class FilterValue: a plain bean that fastjson fills from the stored JSON.
package kd.bos.entity.filter;

public class FilterValue {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
