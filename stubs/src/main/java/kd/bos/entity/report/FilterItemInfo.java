// Stand-in for the platform class FilterItemInfo.
package kd.bos.entity.report;

public class FilterItemInfo {
}
