// Stand-in for the platform class SimpleFilterRow.
package kd.bos.entity.filter;

public class SimpleFilterRow {
}
