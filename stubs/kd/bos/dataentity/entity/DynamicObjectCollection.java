// Stand-in for the platform (host program), not its code: the rows of an entry.
package kd.bos.dataentity.entity;

public class DynamicObjectCollection extends java.util.ArrayList<DynamicObject> {
}
