// Stand-in for the platform (host program), not its code: an entity type: its properties by key.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType implements java.io.Serializable {
    private final String name;
    protected Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T extends DynamicProperty> T getProperty(String key) {
        return (T) properties.get(key);
    }

    public Map<String, DynamicProperty> getProperties() {
        return properties;
    }

    public void registerSimpleProperty(DynamicProperty property) {
        properties.put(property.getName(), property);
    }
}
