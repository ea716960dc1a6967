// Stand-in for the platform class BFTrackerServiceHelper.
package kd.bos.servicehelper.botp;

public class BFTrackerServiceHelper {
}
