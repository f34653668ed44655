// Stand-in for the platform (host program), not its code: a click on an entry row.
package kd.bos.form.control.events;

public class RowClickEvent extends java.util.EventObject {
    private final int row;

    public RowClickEvent(Object source, int row) {
        super(source);
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
