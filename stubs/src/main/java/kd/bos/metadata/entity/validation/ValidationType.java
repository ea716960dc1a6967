// Stand-in for the platform class ValidationType.
package kd.bos.metadata.entity.validation;

public class ValidationType {
}
