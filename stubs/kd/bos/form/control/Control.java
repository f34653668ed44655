// Stand-in for the platform (host program), not its code: a control of a form, known by its key.
package kd.bos.form.control;

import kd.bos.dataentity.entity.LocaleString;

public class Control {
    private final String key;
    private LocaleString caption;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }
}
