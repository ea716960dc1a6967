// Stand-in for the platform class DtxResponse.
package kd.bos.kdtx.common.invoke;

public class DtxResponse {
}
