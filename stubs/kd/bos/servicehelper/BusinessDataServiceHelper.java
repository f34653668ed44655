// Stand-in for the platform (host program), not its code: loads records of the in-memory DataStore; all their properties are loaded.
package kd.bos.servicehelper;

import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DataStore.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    /** orderBy names one property, ordered ascending as a number. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters,
            String orderBy) {
        List<DynamicObject> found = DataStore.find(entityName, filters);
        found.sort(Comparator.comparingLong(r -> r.getLong(orderBy)));
        return found.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        List<DynamicObject> found = DataStore.find(entityName, new QFilter("id", "=", pk).toArray());
        return found.isEmpty() ? null : found.get(0);
    }
}
