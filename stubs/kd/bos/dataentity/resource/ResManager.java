/*
 * Stand-in for the host platform's ResManager: gives back the text it is handed, untranslated.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * Returns the given text; the resource id and project are not looked up.
     */
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
