// Stand-in for the platform class CommonParam.
package kd.bos.kdtx.common;

public class CommonParam {
}
