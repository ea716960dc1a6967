// Stand-in for the platform class AbstractReportListDataPlugin.
package kd.bos.entity.report;

public class AbstractReportListDataPlugin {
}
