/*
 * Stand-in for the host platform's Log: writes each message to standard error, filling "{}" with
 * the arguments in turn.
 */
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    /**
     * Writes an information message.
     */
    public void info(String message, Object... args) {
        write("INFO", message, args);
    }

    /**
     * Writes an error message.
     */
    public void error(String message, Object... args) {
        write("ERROR", message, args);
    }

    /**
     * Writes an error with its stack trace.
     */
    public void error(Throwable error) {
        write("ERROR", String.valueOf(error));
        error.printStackTrace();
    }

    private void write(String level, String message, Object... args) {
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at >= 0) {
                text.replace(at, at + 2, String.valueOf(arg));
            }
        }
        System.err.println(level + " " + name + " - " + text);
    }
}
