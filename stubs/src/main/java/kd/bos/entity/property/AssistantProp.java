// Stand-in for the platform class AssistantProp: an assistant data field.
package kd.bos.entity.property;

public class AssistantProp extends BasedataProp {
    public AssistantProp() {
    }

    public AssistantProp(String name) {
        super(name);
    }

    private String asstTypeId;

    public String getAsstTypeId() {
        return asstTypeId;
    }

    public void setAsstTypeId(String asstTypeId) {
        this.asstTypeId = asstTypeId;
    }
}
