// Stand-in for the platform class ReportQueryParam.
package kd.bos.entity.report;

public class ReportQueryParam {
}
