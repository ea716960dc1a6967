// Stand-in for the platform class CRValByCondition.
package kd.bos.entity.botp;

public class CRValByCondition {
}
