// Stand-in for the platform (host program), not its code: a filter on a property, dotted names allowed; "=" and "in" compare values as text.
package kd.bos.orm.query;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    public boolean test(DynamicObject record) {
        String actual = String.valueOf(valueOf(record, property));
        if ("in".equals(cp)) {
            return ((Collection<?>) value).stream().anyMatch(v -> String.valueOf(v).equals(actual));
        }
        return String.valueOf(value).equals(actual);
    }

    /** Reads a dotted name such as accounttable.id through the nested records. */
    public static Object valueOf(DynamicObject record, String name) {
        Object v = record;
        for (String part : name.split("\\.")) {
            v = v instanceof DynamicObject ? ((DynamicObject) v).get(part) : null;
        }
        return v;
    }

    public static boolean testAll(DynamicObject record, QFilter[] filters) {
        return filters == null || List.of(filters).stream().allMatch(f -> f.test(record));
    }
}
