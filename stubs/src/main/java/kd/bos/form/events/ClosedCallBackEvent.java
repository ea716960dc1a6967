// Stand-in for the platform class ClosedCallBackEvent.
package kd.bos.form.events;

public class ClosedCallBackEvent {
}
