// Stand-in for the platform class DeleteServiceHelper.
package kd.bos.servicehelper.operation;

public class DeleteServiceHelper {
}
