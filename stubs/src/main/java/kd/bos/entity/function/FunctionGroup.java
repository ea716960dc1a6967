// Stand-in for the platform class FunctionGroup: a group of functions, by id.
package kd.bos.entity.function;

public class FunctionGroup {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
