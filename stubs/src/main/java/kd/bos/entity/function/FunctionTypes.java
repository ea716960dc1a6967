// Stand-in for the platform class FunctionTypes.
package kd.bos.entity.function;

public class FunctionTypes {
}
