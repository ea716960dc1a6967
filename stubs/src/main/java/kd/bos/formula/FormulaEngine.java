// Stand-in for the platform class FormulaEngine.
package kd.bos.formula;

public class FormulaEngine {
}
