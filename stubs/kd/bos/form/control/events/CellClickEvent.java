// Stand-in for the platform (host program), not its code: a cell click.
package kd.bos.form.control.events;

public class CellClickEvent extends java.util.EventObject {

    public CellClickEvent(Object source) {
        super(source);
    }
}
