// Stand-in for the platform class AddValidatorsEventArgs.
package kd.bos.entity.plugin;

public class AddValidatorsEventArgs {
}
