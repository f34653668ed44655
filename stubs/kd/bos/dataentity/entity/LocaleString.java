// Stand-in for the platform (host program), not its code: a text of one locale.
package kd.bos.dataentity.entity;

public class LocaleString implements java.io.Serializable {
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
