// Stand-in for the platform class CRCondition.
package kd.bos.entity.botp;

public class CRCondition {
}
