// Stand-in for the platform class TaskInfo.
package kd.bos.schedule.api;

public class TaskInfo {
}
