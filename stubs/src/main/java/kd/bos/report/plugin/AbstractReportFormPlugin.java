// Stand-in for the platform class AbstractReportFormPlugin.
package kd.bos.report.plugin;

public class AbstractReportFormPlugin {
}
