// Stand-in for the platform class AbstractTask.
package kd.bos.schedule.executor;

public class AbstractTask {
}
