// Stand-in for the platform class PreparePropertysEventArgs.
package kd.bos.entity.plugin;

public class PreparePropertysEventArgs {
}
