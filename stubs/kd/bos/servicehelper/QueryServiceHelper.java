// Stand-in for the platform (host program), not its code: queries on the in-memory DataStore.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /** The ids of matching records in store order, at most limit of them. */
    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int limit) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject record : DataStore.find(entityName, filters)) {
            if (ids.size() < limit) {
                ids.add(record.get("id"));
            }
        }
        return ids;
    }

    /** The first matching record, flat: its values under the selected (dotted) names. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> found = DataStore.find(entityName, filters);
        if (found.isEmpty()) {
            return null;
        }
        DynamicObject row = new DynamicObject(null);
        for (String field : selectFields.split(",")) {
            row.set(field.trim(), QFilter.valueOf(found.get(0), field.trim()));
        }
        return row;
    }
}
