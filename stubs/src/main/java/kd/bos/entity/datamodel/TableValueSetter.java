// Stand-in for the platform class TableValueSetter.
package kd.bos.entity.datamodel;

public class TableValueSetter {
}
