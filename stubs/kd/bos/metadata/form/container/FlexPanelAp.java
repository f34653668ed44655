// Stand-in for the platform (host program), not its code: the design of a panel: its metadata and its runtime container.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ControlAp {
    private final List<ControlAp> items = new ArrayList<>();

    public List<ControlAp> getItems() {
        return items;
    }

    public Map<String, Object> createControl() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ControlAp item : items) {
            list.add(Map.of("id", item.getId(), "key", item.getKey(), "caption", item.getName().getLocaleValue()));
        }
        return Map.of("id", getKey(), "items", list);
    }

    public Control buildRuntimeControl() {
        Container container = new Container(getKey());
        for (ControlAp item : items) {
            Control control = new Control(item.getKey());
            control.setCaption(item.getName());
            container.getItems().add(control);
        }
        return container;
    }
}
