// Stand-in for the platform class ItemClickEvent.
package kd.bos.form.control.events;

public class ItemClickEvent {
}
