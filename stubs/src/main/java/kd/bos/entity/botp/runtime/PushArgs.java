// Stand-in for the platform class PushArgs.
package kd.bos.entity.botp.runtime;

public class PushArgs {
}
