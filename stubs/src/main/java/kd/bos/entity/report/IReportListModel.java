// Stand-in for the platform interface IReportListModel.
package kd.bos.entity.report;

public interface IReportListModel {
}
