// Stand-in for the platform class AbstractReportFormPlugin: the base of a report page's plug-ins.
package kd.bos.report.plugin;

import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.standin.FormView;

public abstract class AbstractReportFormPlugin extends AbstractFormPlugin {
    /** Whether the query may run; false stops it. */
    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void setSortAndFilter(List<SortAndFilterEvent> list) {
    }

    /** The parameter of the last query run on the page. */
    public ReportQueryParam getQueryParam() {
        return ((FormView) getView()).getQueryParam();
    }
}
