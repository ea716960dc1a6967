// Stand-in for the platform class JobClient.
package kd.bos.schedule.executor;

public class JobClient {
}
