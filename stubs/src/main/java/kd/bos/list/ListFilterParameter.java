// Stand-in for the platform class ListFilterParameter.
package kd.bos.list;

public class ListFilterParameter {
}
