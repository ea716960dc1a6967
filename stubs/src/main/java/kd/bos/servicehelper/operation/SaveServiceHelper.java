// Stand-in for the platform class SaveServiceHelper.
package kd.bos.servicehelper.operation;

public class SaveServiceHelper {
}
