/*
 * Stand-in for the host platform's DynamicObject: a bill, entry row or referenced object held as
 * named properties. The primary key is the "id" property, and every getter follows a dotted path
 * through referenced objects, so getDate("period.enddate") reads the period's end date.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> values = new HashMap<>();

    /**
     * Sets a property of this object.
     */
    public void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * Reads a property, following a dotted path through referenced objects; null where a step is
     * missing.
     */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        Object ref = values.get(name.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
    }

    /**
     * The primary key, held as the "id" property.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    /**
     * A referenced object.
     */
    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /**
     * The rows of an entry.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /**
     * A decimal property.
     */
    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) get(name);
    }

    /**
     * A flag; a missing one is false.
     */
    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    /**
     * A date property.
     */
    public Date getDate(String name) {
        return (Date) get(name);
    }

    /**
     * A text property.
     */
    public String getString(String name) {
        return (String) get(name);
    }
}
