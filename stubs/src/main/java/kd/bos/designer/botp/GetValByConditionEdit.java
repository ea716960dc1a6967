// Stand-in for the platform class GetValByConditionEdit.
package kd.bos.designer.botp;

public class GetValByConditionEdit {
}
