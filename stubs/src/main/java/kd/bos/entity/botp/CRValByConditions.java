// Stand-in for the platform class CRValByConditions.
package kd.bos.entity.botp;

public class CRValByConditions {
}
