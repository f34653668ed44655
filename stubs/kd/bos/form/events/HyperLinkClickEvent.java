// Stand-in for the platform (host program), not its code: a hyperlink click.
package kd.bos.form.events;

public class HyperLinkClickEvent extends java.util.EventObject {

    public HyperLinkClickEvent(Object source) {
        super(source);
    }
}
