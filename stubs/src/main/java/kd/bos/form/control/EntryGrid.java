// Stand-in for the platform class EntryGrid: the grid of an entry; its key is the entry's.
package kd.bos.form.control;

public class EntryGrid extends AbstractGrid {
    public int[] getSelectRows() {
        return getEntryState().getSelectedRows();
    }

    public void selectRows(int[] rows, int focusRow) {
        getEntryState().setSelectedRows(rows);
    }

    public void selectRows(int... rows) {
        getEntryState().setSelectedRows(rows);
    }
}
