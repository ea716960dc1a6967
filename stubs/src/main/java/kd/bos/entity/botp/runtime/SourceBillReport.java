// Stand-in for the platform class SourceBillReport: the outcome of one pushed source bill and its rows.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class SourceBillReport {
    private List<String> failMessages = new ArrayList<>();
    private List<SourceRowReport> linkEntityRowReports = new ArrayList<>();

    public List<String> getFailMessages() {
        return failMessages;
    }

    public List<SourceRowReport> getLinkEntityRowReports() {
        return linkEntityRowReports;
    }
}
