// Stand-in for the platform class FilterContainerInitArgs.
package kd.bos.form.events;

public class FilterContainerInitArgs {
}
