// Stand-in for the platform class FilterInfo.
package kd.bos.entity.report;

public class FilterInfo {
}
