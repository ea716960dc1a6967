// Stand-in for the platform class BeforeF7SelectEvent.
package kd.bos.form.field.events;

public class BeforeF7SelectEvent {
}
