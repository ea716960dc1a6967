// Stand-in for the platform class DispatchServiceHelper.
package kd.bos.servicehelper;

public class DispatchServiceHelper {
}
