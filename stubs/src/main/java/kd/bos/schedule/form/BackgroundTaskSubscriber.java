// Stand-in for the platform class BackgroundTaskSubscriber.
package kd.bos.schedule.form;

public class BackgroundTaskSubscriber {
}
