// Stand-in for the platform class FilterValue.
package kd.bos.entity.filter;

public class FilterValue {
}
