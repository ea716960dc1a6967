// Stand-in for the platform class ListSelectedRow.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
}
