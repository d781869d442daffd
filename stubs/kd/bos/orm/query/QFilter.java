/*
 * Stand-in for the host platform's QFilter: conditions "=" and "in" on a property path, joined by
 * and. A path runs through references and entry rows, so a condition holds when any value it
 * reaches matches, and a path that ends on a reference compares that reference's id.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    /**
     * A filter of one condition, such as ("contract", "in", ids).
     */
    public QFilter(String property, String compare, Object value) {
        and(property, compare, value);
    }

    /**
     * Adds a condition that must hold as well.
     */
    public QFilter and(String property, String compare, Object value) {
        conditions.add(new Object[] {property.split("\\."), compare, value});
        return this;
    }

    /**
     * Whether the row meets every condition.
     */
    public boolean test(DynamicObject row) {
        for (Object[] condition : conditions) {
            List<Object> reached = new ArrayList<>();
            collect(row, (String[]) condition[0], 0, reached);
            Object value = condition[2];
            Collection<?> wanted = "in".equalsIgnoreCase((String) condition[1])
                    ? (value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value))
                    : Arrays.asList(value);
            if (!matchesAny(reached, wanted)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesAny(List<Object> reached, Collection<?> wanted) {
        for (Object found : reached) {
            for (Object one : wanted) {
                if (found != null && one != null && found.toString().equals(one.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(Object node, String[] path, int step, List<Object> reached) {
        if (node instanceof DynamicObjectCollection) {
            for (DynamicObject entry : (DynamicObjectCollection) node) {
                collect(entry, path, step, reached);
            }
        } else if (step == path.length) {
            reached.add(node instanceof DynamicObject ? ((DynamicObject) node).getPkValue() : node);
        } else if (node instanceof DynamicObject) {
            collect(((DynamicObject) node).get(path[step]), path, step + 1, reached);
        }
    }
}
