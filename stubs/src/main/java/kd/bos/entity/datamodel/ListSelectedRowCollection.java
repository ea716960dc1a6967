// Stand-in for the platform class ListSelectedRowCollection.
package kd.bos.entity.datamodel;

public class ListSelectedRowCollection {
}
