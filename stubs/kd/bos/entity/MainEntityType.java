// Stand-in for the platform (host program), not its code: the main entity type of a form.
package kd.bos.entity;

import java.util.LinkedHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType implements Cloneable {

    public MainEntityType(String name) {
        super(name);
    }

    /** The clone has its own property list, so properties registered on it stay off this type. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = (MainEntityType) super.clone();
        copy.properties = new LinkedHashMap<>(properties);
        return copy;
    }
}
