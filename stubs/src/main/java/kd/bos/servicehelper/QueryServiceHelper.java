// Stand-in for the platform class QueryServiceHelper.
package kd.bos.servicehelper;

public class QueryServiceHelper {
}
