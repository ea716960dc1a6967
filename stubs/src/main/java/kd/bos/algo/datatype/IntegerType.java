// Stand-in for the platform class IntegerType.
package kd.bos.algo.datatype;

public class IntegerType {
}
