// Stand-in for the platform interface IOperateInfo: a message about one record of an operation.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    Object getPkValue();

    String getMessage();
}
