// Stand-in for the platform class FunctionType.
package kd.bos.entity.function;

public class FunctionType {
}
