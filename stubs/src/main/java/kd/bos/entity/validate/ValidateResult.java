// Stand-in for the platform class ValidateResult.
package kd.bos.entity.validate;

public class ValidateResult {
}
