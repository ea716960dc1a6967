// Stand-in for the platform class ExtendedDataEntity.
package kd.bos.entity;

public class ExtendedDataEntity {
}
