// Stand-in for the platform class OrgUnitServiceHelper.
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {
}
