// Stand-in for the platform class AbstractGrid: a grid of rows with link cells and a state.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.events.HyperLinkClickListener;

public class AbstractGrid extends Control {
    /** The state of a grid on the page: selected rows and pages. */
    public static class GridState {
        private int[] selectedRows = new int[0];
        private int currentPageIndex = 1;
        private final Map<String, Object> state = new HashMap<>();

        public GridState() {
            state.put("pageIndex", 1);
        }

        public int[] getSelectedRows() {
            return selectedRows;
        }

        public void setSelectedRows(int[] selectedRows) {
            this.selectedRows = selectedRows;
        }

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        public void setCurrentPageIndex(int currentPageIndex) {
            this.currentPageIndex = currentPageIndex;
        }

        /** Raw state; "pageIndex" is the last page. */
        public Map<String, Object> getState() {
            return state;
        }
    }

    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private final GridState entryState = new GridState();

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperListeners;
    }

    public GridState getEntryState() {
        return entryState;
    }
}
