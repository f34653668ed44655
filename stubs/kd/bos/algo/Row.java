// Stand-in for the platform (host program), not its code: one row of a DataSet, columns by name in any case.
package kd.bos.algo;

import java.util.Map;

public class Row {
    private final Map<String, Object> values;

    Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String column) {
        Object v = values.get(column.toLowerCase());
        return v == null ? null : v.toString();
    }

    public Long getLong(String column) {
        Object v = values.get(column.toLowerCase());
        return v == null ? null : ((Number) v).longValue();
    }
}
