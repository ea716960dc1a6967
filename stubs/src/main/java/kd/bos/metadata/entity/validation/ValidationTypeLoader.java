// Stand-in for the platform class ValidationTypeLoader.
package kd.bos.metadata.entity.validation;

public class ValidationTypeLoader {
}
