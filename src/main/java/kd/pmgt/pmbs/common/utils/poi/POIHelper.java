/*
 * Reads the column lists out of an Excel template header: a JSON array of
 * {"columnKey": ..., "columnName": ..., "mustFill": true|false}, kept in the header's order.
 */
package kd.pmgt.pmbs.common.utils.poi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class POIHelper {

    /**
     * The header's column keys.
     */
    public static List<String> getColumnKeys(JSONArray header) {
        return values(header, "columnKey", false);
    }

    /**
     * The header's column display names.
     */
    public static List<String> getColumnNames(JSONArray header) {
        return values(header, "columnName", false);
    }

    /**
     * The keys of the columns whose mustFill is true.
     */
    public static List<String> getMustFillColumn(JSONArray header) {
        return values(header, "columnKey", true);
    }

    private static List<String> values(JSONArray header, String name, boolean mustFillOnly) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < header.size(); i++) {
            JSONObject column = header.getJSONObject(i);
            if (column.getString(name) != null && (!mustFillOnly || column.getBooleanValue("mustFill"))) {
                values.add(column.getString(name));
            }
        }
        return values;
    }
}
