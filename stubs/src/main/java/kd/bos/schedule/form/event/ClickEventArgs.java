// Stand-in for the platform class ClickEventArgs.
package kd.bos.schedule.form.event;

public class ClickEventArgs {
}
