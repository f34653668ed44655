// Stand-in for the platform (host program), not its code: a property of an entity type; type is text, decimal, long, date or bool.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;

public class DynamicProperty implements java.io.Serializable {
    private String name;
    private String type;
    private LocaleString displayName;
    private String alias;
    private boolean dbIgnore;

    public DynamicProperty() {
        this(null, "text");
    }

    public DynamicProperty(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }
}
