// Stand-in for the platform class FormulaEngine: evaluates a formula text with the given variables
// (a variable not given reads as null).
package kd.bos.formula;

import java.util.Collections;
import java.util.Map;

import kd.bos.standin.Expr;

public class FormulaEngine {
    public static Object execExcelFormula(String formula) {
        return execExcelFormula(formula, Collections.emptyMap(), null);
    }

    public static Object execExcelFormula(String formula, Map<String, Object> params, Map<String, Object> funcs) {
        Map<String, Object> values = params == null ? Collections.emptyMap() : params;
        return Expr.parse(formula).eval(values::get);
    }
}
