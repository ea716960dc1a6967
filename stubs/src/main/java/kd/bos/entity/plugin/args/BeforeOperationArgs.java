// Stand-in for the platform class BeforeOperationArgs.
package kd.bos.entity.plugin.args;

public class BeforeOperationArgs {
}
