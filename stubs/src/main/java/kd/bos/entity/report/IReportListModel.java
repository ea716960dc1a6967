// Stand-in for the platform interface IReportListModel: the rows a report shows.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.DynamicObject;

public interface IReportListModel {
    int getRowCount();

    DynamicObject getRowData(int rowIndex);
}
