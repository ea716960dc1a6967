// Stand-in for the platform class RowDataEntity.
package kd.bos.entity.datamodel;

public class RowDataEntity {
}
