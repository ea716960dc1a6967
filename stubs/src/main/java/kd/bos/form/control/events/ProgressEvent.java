// Stand-in for the platform class ProgressEvent.
package kd.bos.form.control.events;

public class ProgressEvent {
}
