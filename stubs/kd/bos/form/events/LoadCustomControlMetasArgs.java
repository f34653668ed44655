// Stand-in for the platform (host program), not its code: raised while a form's metadata loads; its source is the show parameter, and items added
// here (each with the id of a container and its items) join the form.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadCustomControlMetasArgs extends java.util.EventObject {
    private final List<Map<String, Object>> items = new ArrayList<>();

    public LoadCustomControlMetasArgs(Object source) {
        super(source);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
