// Stand-in for the platform class ParentBasedataProp: the parent reference of a tree basedata.
package kd.bos.entity.property;

public class ParentBasedataProp extends BasedataProp {
    public ParentBasedataProp() {
    }

    public ParentBasedataProp(String name) {
        super(name);
    }

    public String getLongNumberDLM() {
        return ".";
    }
}
