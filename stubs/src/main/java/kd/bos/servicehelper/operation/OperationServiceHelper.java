// Stand-in for the platform class OperationServiceHelper.
package kd.bos.servicehelper.operation;

public class OperationServiceHelper {
}
