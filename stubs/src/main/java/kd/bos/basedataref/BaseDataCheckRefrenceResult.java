// Stand-in for the platform class BaseDataCheckRefrenceResult.
package kd.bos.basedataref;

public class BaseDataCheckRefrenceResult {
}
