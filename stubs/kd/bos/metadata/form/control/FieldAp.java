// Stand-in for the platform (host program), not its code: the design of a field's control; colours, locks and wrapping are not drawn here.
package kd.bos.metadata.form.control;

import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp {
    private TextField field;

    public void setField(TextField field) {
        this.field = field;
    }

    public void setBackColor(String backColor) {
    }

    public void setLock(String lock) {
    }

    public void setAutoTextWrap(boolean autoTextWrap) {
    }

    public void setAutoWrap(boolean autoWrap) {
    }
}
