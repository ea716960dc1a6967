// Stand-in for the platform interface Input.
package kd.bos.algo;

public interface Input {
}
