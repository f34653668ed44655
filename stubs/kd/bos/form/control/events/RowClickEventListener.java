// Stand-in for the platform (host program), not its code: listens to entry row clicks.
package kd.bos.form.control.events;

public interface RowClickEventListener {
    void entryRowClick(RowClickEvent evt);
}
