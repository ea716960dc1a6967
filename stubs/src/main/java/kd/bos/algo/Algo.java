// Stand-in for the platform class Algo.
package kd.bos.algo;

public class Algo {
}
