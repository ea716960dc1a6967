/*
 * Base for setters whose value depends on a list of conditions stored as JSON in valueStr. The
 * JSON is deserialized as CRValByConditions on first use, and each item is compiled into a
 * CondtionValExpressionUnit. getValue walks the units in list order and hands the value expression
 * of the first match to getValueFromExpr, which subclasses implement. getParamKey unions the
 * variables every condition reads, so callers know which parameters to supply.
 */
package kd.scmc.ism.model.vs.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRValByCondition;
import kd.bos.entity.botp.CRValByConditions;
import kd.scmc.ism.model.vs.condition.CondtionValExpressionUnit;

public abstract class AbstractCondtionValueSetter extends AbstractValueSetter {

    private MainEntityType conditionEntityType;

    /**
     * Filled lazily by getCveUnits; null means the JSON has not been parsed yet.
     */
    private List<CondtionValExpressionUnit> cveUnits = null;

    protected AbstractCondtionValueSetter(MainEntityType conditionEntityType, String valueStr) {
        super(valueStr);
        this.conditionEntityType = conditionEntityType;
    }

    private void initConditions() {
        cveUnits = new ArrayList<>(16);
        String valueStr = getValueStr();
        CRValByConditions valByConditions =
            SerializationUtils.fromJsonString(valueStr, CRValByConditions.class);
        // When deserialization yields null, the list stays empty, so getValue always returns null
        // and no parameter keys are reported.
        if (valByConditions == null) {
            return;
        }
        // Units keep the JSON item order rather than being sorted by seq, and that order decides
        // which match wins.
        for (CRValByCondition condtion : valByConditions.getItems()) {
            cveUnits.add(CondtionValExpressionUnit.create(conditionEntityType, condtion));
        }
    }

    public final Set<String> getAllValueExprs() {
        Set<String> allValueExprs = new HashSet<>(16);
        for (CondtionValExpressionUnit cveUnit : getCveUnits()) {
            // A unit without a formula adds null to this set.
            allValueExprs.add(cveUnit.getValExpr());
        }
        return allValueExprs;
    }

    @Override
    public final Set<String> getParamKey() {
        Set<String> allKeys = new HashSet<>(16);
        for (CondtionValExpressionUnit cveUnit : getCveUnits()) {
            allKeys.addAll(cveUnit.getParamKeys());
        }
        return allKeys;
    }

    @Override
    public final Object getValue(Map<String, Object> params) {
        // For example, with units A (qty>10 gives "x") and B (no condition gives "y"), qty=5 fails
        // A and falls through to B, which returns "y".
        for (CondtionValExpressionUnit cveUnit : getCveUnits()) {
            if (cveUnit.isMatch(params)) {
                return getValueFromExpr(cveUnit.getValExpr());
            }
        }
        // Returns null when no unit matches, which lets BackUpValueSetter fall back to its backup.
        return null;
    }

    protected abstract Object getValueFromExpr(String expression);

    public final List<CondtionValExpressionUnit> getCveUnits() {
        // Parsing happens on the first call, so a subclass that calls getAllValueExprs in its
        // constructor triggers it then.
        if (cveUnits == null) {
            initConditions();
        }
        return cveUnits;
    }

}
