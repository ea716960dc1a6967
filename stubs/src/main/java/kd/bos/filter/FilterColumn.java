// Stand-in for the platform class FilterColumn.
package kd.bos.filter;

public class FilterColumn {
}
