// Stand-in for the platform class BOSExpression.
package kd.bos.entity.formula;

public class BOSExpression {
}
