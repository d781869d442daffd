/*
 * Stand-in for the host platform's LogFactory: hands out a Log named after its class.
 */
package kd.bos.logging;

public class LogFactory {

    /**
     * A log for the given class.
     */
    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
