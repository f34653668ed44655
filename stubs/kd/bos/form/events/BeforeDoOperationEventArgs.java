// Stand-in for the platform (host program), not its code: raised before an operation; its source is the operation.
package kd.bos.form.events;

public class BeforeDoOperationEventArgs extends java.util.EventObject {

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }
}
