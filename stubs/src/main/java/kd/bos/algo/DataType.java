// Stand-in for the platform class DataType.
package kd.bos.algo;

public class DataType {
}
