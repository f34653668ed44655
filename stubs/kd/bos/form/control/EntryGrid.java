// Stand-in for the platform (host program), not its code: the grid of an entry; it passes row clicks to its listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private int selectedRow = -1;

    public EntryGrid(String key) {
        super(key);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public List<RowClickEventListener> getRowClickListeners() {
        return rowClickListeners;
    }

    /** Cells, hyperlinks and data binding raise no events in this stand-in. */
    public void addCellClickListener(CellClickListener listener) {
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
    }

    public void addDataBindListener(EntryGridBindDataListener listener) {
    }

    public void selectRows(int row) {
        selectedRow = row;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    /** Entries are not split into pages here. */
    public boolean isSplitPage() {
        return false;
    }

    public int getPageRow() {
        return 100;
    }
}
