// Stand-in for the platform interface Row.
package kd.bos.algo;

public interface Row {
}
