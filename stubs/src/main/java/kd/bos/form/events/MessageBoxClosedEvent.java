// Stand-in for the platform class MessageBoxClosedEvent.
package kd.bos.form.events;

public class MessageBoxClosedEvent {
}
