// Stand-in for the platform (host program), not its code: the data of one form (the platform's interface, here a plain class). A key is a header
// field or a field of an entry (entryentity); an entry field without a row reads the current row.
package kd.bos.entity.datamodel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class IDataModel {
    private MainEntityType type;
    private DynamicObject data;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean dataChanged;

    public MainEntityType getDataEntityType() {
        return type;
    }

    public void setDataEntityType(MainEntityType type) {
        this.type = type;
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    /** Takes the data; the current row of each entry with rows is its first. */
    public void setDataEntity(DynamicObject data) {
        this.data = data;
        for (DynamicProperty p : type.getProperties().values()) {
            if (p instanceof EntryProp && !getEntryEntity(p.getName()).isEmpty()) {
                currentRows.put(p.getName(), 0);
            }
        }
    }

    /** Copies a stored record into the form's type; base data given by id is loaded. */
    public static DynamicObject copy(DynamicObjectType type, DynamicObject source) {
        DynamicObject target = new DynamicObject(type);
        for (Map.Entry<String, DynamicProperty> e : type.getProperties().entrySet()) {
            DynamicProperty p = e.getValue();
            Object v = source.containsProperty(e.getKey()) ? source.get(e.getKey()) : null;
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                if (v != null) {
                    for (DynamicObject row : (DynamicObjectCollection) v) {
                        rows.add(copy(((EntryProp) p).getDynamicCollectionItemPropertyType(), row));
                    }
                }
                v = rows;
            } else if (v == null || v instanceof DynamicObject) {
                continue;
            } else if (p instanceof BasedataProp) {
                v = BusinessDataServiceHelper.loadSingleFromCache(v, ((BasedataProp) p).getBaseEntityId());
            } else if ("decimal".equals(p.getType())) {
                v = new BigDecimal(v.toString());
            } else if ("long".equals(p.getType())) {
                v = Long.valueOf(v.toString());
            }
            target.set(e.getKey(), v);
        }
        return target;
    }

    public boolean isDataLoaded() {
        return data != null;
    }

    /** The entry holding the key, null for a header field. */
    private String entryOf(String key) {
        String name = key.endsWith("_id") && type.getProperty(key) == null ? key.substring(0, key.length() - 3) : key;
        for (DynamicProperty p : type.getProperties().values()) {
            if (p instanceof EntryProp && ((EntryProp) p).getDynamicCollectionItemPropertyType().getProperty(name) != null) {
                return p.getName();
            }
        }
        return null;
    }

    public Object getValue(String key) {
        String entry = entryOf(key);
        return entry == null ? data.get(key) : getValue(key, getEntryCurrentRowIndex(entry));
    }

    public Object getValue(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        DynamicObjectCollection rows = getEntryEntity(entry);
        return row >= 0 && row < rows.size() ? rows.get(row).get(key) : null;
    }

    public void setValue(String key, Object value) {
        String entry = entryOf(key);
        setValue(key, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        (entry == null ? data : getEntryEntity(entry).get(row)).set(key, value);
        dataChanged = true;
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, -1);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /** Nothing is cached apart from the data here; values set between these are set the same way. */
    public void updateCache() {
    }

    public void beginInit() {
    }

    public void endInit() {
    }
}
