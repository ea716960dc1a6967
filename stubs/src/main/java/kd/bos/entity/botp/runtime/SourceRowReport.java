// Stand-in for the platform class SourceRowReport: the outcome of one pushed source entry row.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class SourceRowReport {
    private int entrySeq;
    private List<String> failMessages = new ArrayList<>();

    public SourceRowReport(int entrySeq) {
        this.entrySeq = entrySeq;
    }

    public int getEntrySeq() {
        return entrySeq;
    }

    public List<String> getFailMessages() {
        return failMessages;
    }
}
