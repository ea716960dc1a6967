// Stand-in for the platform class BaseDataServiceHelper.
package kd.bos.servicehelper.basedata;

public class BaseDataServiceHelper {
}
