// Stand-in for the platform class ScheduleServiceHelper.
package kd.bos.servicehelper.schedule;

public class ScheduleServiceHelper {
}
