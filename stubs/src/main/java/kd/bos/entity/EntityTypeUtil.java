// Stand-in for the platform class EntityTypeUtil.
package kd.bos.entity;

public class EntityTypeUtil {
}
