/*
 * Stand-in for the host platform's StringUtils: the string checks the utilities call, handed on
 * to commons-lang3.
 */
package kd.bos.dataentity.utils;

public class StringUtils {

    /**
     * Null-safe equality.
     */
    public static boolean equals(String first, String second) {
        return org.apache.commons.lang3.StringUtils.equals(first, second);
    }

    /**
     * Null-safe equality that ignores case.
     */
    public static boolean equalsIgnoreCase(String first, String second) {
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(first, second);
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }
}
