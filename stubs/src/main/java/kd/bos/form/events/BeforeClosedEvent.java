// Stand-in for the platform class BeforeClosedEvent.
package kd.bos.form.events;

public class BeforeClosedEvent {
}
