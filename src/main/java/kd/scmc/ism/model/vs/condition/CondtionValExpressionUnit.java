/*
 * Compiles one item of a condition-based value rule into a filter expression, a value expression
 * and a sequence number. create turns the item's filter condition into a script through
 * FilterBuilder against the condition entity type, and keeps the formula text unparsed. isMatch
 * then evaluates that filter against a parameter map, and getParamKeys lists the variables the
 * filter reads.
 */
package kd.scmc.ism.model.vs.condition;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.botp.CRValByCondition;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.formula.FormulaEngine;

public class CondtionValExpressionUnit {
    /**
     * Default sequence, which the private constructor always overwrites.
     */
    private int seq = 999;

    private BOSExpression conExpr = null;
    private String valExpr = null;

    public static CondtionValExpressionUnit create(MainEntityType conditionEntityType, CRValByCondition condtion) {
        // Returns null when either argument is null.
        if (condtion == null || conditionEntityType == null) {
            return null;
        }
        // handle condition
        BOSExpression condtionExpr = null;
        CRCondition condition = condtion.getCondition();
        if (condition != null) {
            FilterBuilder filterBuilder = new FilterBuilder(conditionEntityType, condition.getFilterCondition());
            // Only the first element of the built filter script is used as the condition.
            String conditionStr = filterBuilder.buildFilterScript()[0];
            condtionExpr = new BOSExpression(conditionStr);
        }
        // handle expr
        String valExpr = null;
        CRFormula formula = condtion.getFormula();
        if (formula != null) {
            valExpr = formula.getExpression();
        }
        return new CondtionValExpressionUnit(condtion.getSeq(), condtionExpr, valExpr);
    }

    private CondtionValExpressionUnit(int seq, BOSExpression conExpr, String valExpr) {
        this.seq = seq;
        this.conExpr = conExpr;
        this.valExpr = valExpr;
    }

    public Set<String> getParamKeys() {
        Set<String> keys = new HashSet<>(16);
        // A unit without a condition needs no parameters, so it gives an empty set.
        if (conExpr != null) {
            keys.addAll(conExpr.getVars());
        }
        return keys;
    }

    public boolean isMatch(Map<String, Object> params) {
        if (conExpr != null) {
            // Evaluates the filter script as an Excel-style formula and casts the result to
            // Boolean, so a result that is not a Boolean throws ClassCastException.
            return (Boolean)FormulaEngine.execExcelFormula(conExpr.getExpr(), params, null);
        }
        else {
            // With no condition, the unit matches any parameters and acts as a catch-all.
            return true;
        }
    }

    public BOSExpression getConExpr() {
        return conExpr;
    }

    public int getSeq() {
        return seq;
    }

    public String getValExpr() {
        return valExpr;
    }

}
