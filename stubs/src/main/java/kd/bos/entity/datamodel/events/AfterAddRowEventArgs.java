// Stand-in for the platform class AfterAddRowEventArgs.
package kd.bos.entity.datamodel.events;

public class AfterAddRowEventArgs {
}
