// Stand-in for the platform class BusinessDataServiceHelper.
package kd.bos.servicehelper;

public class BusinessDataServiceHelper {
}
