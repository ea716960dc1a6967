// Stand-in for the platform class TaskClientProxy.
package kd.bos.schedule.form;

public class TaskClientProxy {
}
