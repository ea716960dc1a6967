// Stand-in for the platform class AbstractValidator.
package kd.bos.entity.validate;

public class AbstractValidator {
}
