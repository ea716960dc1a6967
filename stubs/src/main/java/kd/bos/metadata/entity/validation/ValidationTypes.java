// Stand-in for the platform class ValidationTypes.
package kd.bos.metadata.entity.validation;

public class ValidationTypes {
}
