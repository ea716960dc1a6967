// Stand-in for the platform class OperateErrorInfo.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
}
