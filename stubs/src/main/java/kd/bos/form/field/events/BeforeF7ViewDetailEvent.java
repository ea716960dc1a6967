// Stand-in for the platform class BeforeF7ViewDetailEvent.
package kd.bos.form.field.events;

public class BeforeF7ViewDetailEvent {
}
