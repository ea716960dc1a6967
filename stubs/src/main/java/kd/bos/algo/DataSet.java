// Stand-in for the platform interface DataSet.
package kd.bos.algo;

public interface DataSet {
}
