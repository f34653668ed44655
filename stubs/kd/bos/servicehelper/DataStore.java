// Stand-in for the platform (host program), not its code: the business data, held in memory. A data file (JSON) has
// "entities": records by entity name (nested objects for base data, arrays for entries), and
// "tables": rows by table name, which replace those tables' rows in the database.
package kd.bos.servicehelper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class DataStore {
    static final Map<String, List<DynamicObject>> ENTITIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static void load(File file) throws IOException {
        Map<String, Map<String, List<Map<String, Object>>>> data = new ObjectMapper()
                .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, DeserializationFeature.USE_LONG_FOR_INTS)
                .readValue(file, Map.class);
        ENTITIES.clear();
        data.getOrDefault("entities", Map.of()).forEach((entity, records) -> {
            List<DynamicObject> list = new ArrayList<>();
            records.forEach(r -> list.add((DynamicObject) convert(r)));
            ENTITIES.put(entity, list);
        });
        data.getOrDefault("tables", Map.of()).forEach((table, rows) -> {
            DB.execute(DBRoute.of("fi"), "DELETE FROM " + table, null);
            for (Map<String, Object> row : rows) {
                String marks = ",?".repeat(row.size()).substring(1);
                DB.execute(DBRoute.of("fi"), "INSERT INTO " + table + " (" + String.join(",", row.keySet())
                        + ") VALUES (" + marks + ")", row.values().toArray());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value) {
        if (value instanceof Map) {
            DynamicObject record = new DynamicObject(null);
            ((Map<String, Object>) value).forEach((k, v) -> record.set(k, convert(v)));
            return record;
        }
        if (value instanceof List) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((List<Object>) value).forEach(v -> rows.add((DynamicObject) convert(v)));
            return rows;
        }
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse((String) value);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return value;
    }

    static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : ENTITIES.getOrDefault(entity, List.of())) {
            if (QFilter.testAll(record, filters)) {
                found.add(record);
            }
        }
        return found;
    }
}
