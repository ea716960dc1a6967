// Stand-in for the platform class CRValByCondition: a plain bean that fastjson fills from the stored JSON.
package kd.bos.entity.botp;

public class CRValByCondition {
    private int seq;
    private CRCondition condition;
    private CRFormula formula;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public CRCondition getCondition() {
        return condition;
    }

    public void setCondition(CRCondition condition) {
        this.condition = condition;
    }

    public CRFormula getFormula() {
        return formula;
    }

    public void setFormula(CRFormula formula) {
        this.formula = formula;
    }
}
