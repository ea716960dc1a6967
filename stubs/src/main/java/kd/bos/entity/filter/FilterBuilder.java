// Stand-in for the platform class FilterBuilder.
package kd.bos.entity.filter;

public class FilterBuilder {
}
