// Stand-in for the platform class CommonFilterColumn.
package kd.bos.filter;

public class CommonFilterColumn {
}
