// Stand-in for the platform interface IOperateInfo.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
}
