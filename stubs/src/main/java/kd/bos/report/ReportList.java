// Stand-in for the platform class ReportList: the grid of a report.
package kd.bos.report;

import kd.bos.entity.report.IReportListModel;
import kd.bos.form.control.AbstractGrid;

public class ReportList extends AbstractGrid {
    private IReportListModel reportModel;

    public IReportListModel getReportModel() {
        return reportModel;
    }

    public void setReportModel(IReportListModel reportModel) {
        this.reportModel = reportModel;
    }
}
