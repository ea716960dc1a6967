// Stand-in for the platform class AfterDoOperationEventArgs.
package kd.bos.form.events;

public class AfterDoOperationEventArgs {
}
