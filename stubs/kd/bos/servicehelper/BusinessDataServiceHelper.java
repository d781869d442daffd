/*
 * Stand-in for the host platform's BusinessDataServiceHelper: answers loads from rows held in
 * memory per entity name, keeping the rows that meet every filter. All properties of a row come
 * back, whatever the field list names.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();

    /**
     * The held rows of an entity that meet every filter; an empty array when none does.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : ROWS.getOrDefault(entityName, new ArrayList<>())) {
            boolean meets = true;
            for (QFilter filter : filters) {
                meets = meets && filter.test(row);
            }
            if (meets) {
                found.add(row);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    /**
     * Puts rows of an entity in, for the tests and the example.
     */
    public static void addRows(String entityName, DynamicObject... rows) {
        ROWS.computeIfAbsent(entityName, name -> new ArrayList<>()).addAll(Arrays.asList(rows));
    }
}
