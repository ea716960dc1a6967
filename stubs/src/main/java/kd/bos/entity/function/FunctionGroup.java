// Stand-in for the platform class FunctionGroup.
package kd.bos.entity.function;

public class FunctionGroup {
}
