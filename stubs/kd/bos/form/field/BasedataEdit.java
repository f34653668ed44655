// Stand-in for the platform (host program), not its code: the edit control of a base data field.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class BasedataEdit extends Control {

    public BasedataEdit(String key) {
        super(key);
    }
}
