// Stand-in for the platform class HyperLinkClickEvent.
package kd.bos.form.events;

public class HyperLinkClickEvent {
}
