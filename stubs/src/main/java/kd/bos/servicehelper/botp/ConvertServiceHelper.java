// Stand-in for the platform class ConvertServiceHelper.
package kd.bos.servicehelper.botp;

public class ConvertServiceHelper {
}
