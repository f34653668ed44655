// Stand-in for the platform (host program), not its code: a data entity holding its values by property name.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject implements java.io.Serializable {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /** A name x_id that is not a property reads the id of base data x, 0 when x is empty. */
    public Object get(String name) {
        if (!values.containsKey(name) && name.endsWith("_id")) {
            DynamicObject base = getDynamicObject(name.substring(0, name.length() - 3));
            return base == null ? 0L : base.get("id");
        }
        return values.get(name);
    }

    /** A typed entity takes only its registered properties. */
    public void set(String name, Object value) {
        if (type != null && type.getProperty(name) == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        values.put(name, value);
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        return v == null ? 0L : Long.parseLong(v.toString());
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v != null && ("1".equals(v.toString()) || Boolean.parseBoolean(v.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        return v == null ? BigDecimal.ZERO : new BigDecimal(v.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public LocaleString getLocaleString(String name) {
        Object v = get(name);
        return v instanceof LocaleString ? (LocaleString) v : new LocaleString(getString(name));
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
