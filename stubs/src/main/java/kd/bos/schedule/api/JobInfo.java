// Stand-in for the platform class JobInfo.
package kd.bos.schedule.api;

public class JobInfo {
}
