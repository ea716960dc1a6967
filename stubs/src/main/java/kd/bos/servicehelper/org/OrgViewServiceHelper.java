// Stand-in for the platform class OrgViewServiceHelper.
package kd.bos.servicehelper.org;

public class OrgViewServiceHelper {
}
