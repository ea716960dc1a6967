// Stand-in for the platform interface RowMeta.
package kd.bos.algo;

public interface RowMeta {
}
