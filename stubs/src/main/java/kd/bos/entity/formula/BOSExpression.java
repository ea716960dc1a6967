// Stand-in for the platform class BOSExpression: an expression text, parsed once for its
// variables; a text that does not parse is marked in error with the reason, an empty one reads
// no variables.
package kd.bos.entity.formula;

import java.util.HashSet;
import java.util.Set;

import kd.bos.standin.Expr;

public class BOSExpression {
    private final String expr;
    private final Set<String> vars = new HashSet<>();
    private String errMessage;

    public BOSExpression(String expr) {
        this.expr = expr;
        if (expr == null || expr.trim().isEmpty()) {
            return;
        }
        try {
            vars.addAll(Expr.parse(expr).getVars());
        } catch (RuntimeException e) {
            errMessage = e.getMessage();
        }
    }

    public String getExpr() {
        return expr;
    }

    public Set<String> getVars() {
        return vars;
    }

    public boolean isError() {
        return errMessage != null;
    }

    public String getErrMessage() {
        return errMessage;
    }
}
