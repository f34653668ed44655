// Stand-in for the platform (host program), not its code: listens to an entry grid's data binding.
package kd.bos.form.control.events;

public interface EntryGridBindDataListener {
}
