// Stand-in for the platform class ConvertOperationResult.
package kd.bos.entity.botp.runtime;

public class ConvertOperationResult {
}
