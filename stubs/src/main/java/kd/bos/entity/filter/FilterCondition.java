// Stand-in for the platform class FilterCondition.
package kd.bos.entity.filter;

public class FilterCondition {
}
