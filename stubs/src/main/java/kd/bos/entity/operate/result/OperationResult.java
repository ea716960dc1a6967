// Stand-in for the platform class OperationResult.
package kd.bos.entity.operate.result;

public class OperationResult {
}
