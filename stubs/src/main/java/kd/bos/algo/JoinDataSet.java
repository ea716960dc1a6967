// Stand-in for the platform interface JoinDataSet.
package kd.bos.algo;

public interface JoinDataSet {
}
