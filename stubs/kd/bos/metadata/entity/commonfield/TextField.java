// Stand-in for the platform (host program), not its code: the design of a text field.
package kd.bos.metadata.entity.commonfield;

public class TextField {
    private String id;
    private String key;

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
