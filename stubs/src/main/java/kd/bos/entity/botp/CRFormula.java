// Stand-in for the platform class CRFormula.
package kd.bos.entity.botp;

public class CRFormula {
}
