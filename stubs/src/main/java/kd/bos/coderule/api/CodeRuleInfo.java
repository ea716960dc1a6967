// Stand-in for the platform class CodeRuleInfo: the code rule record that numbers bills of an entity.
package kd.bos.coderule.api;

public class CodeRuleInfo {
    private final long id;

    public CodeRuleInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
