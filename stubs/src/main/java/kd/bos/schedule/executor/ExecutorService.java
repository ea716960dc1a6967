// Stand-in for the platform class ExecutorService.
package kd.bos.schedule.executor;

public class ExecutorService {
}
