// Stand-in for the platform class ReportList.
package kd.bos.report;

public class ReportList {
}
