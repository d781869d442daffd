/*
 * Stand-in for the host platform's KDBizException: a business error shown to the user.
 */
package kd.bos.exception;

public class KDBizException extends RuntimeException {

    /**
     * An error with the message shown to the user.
     */
    public KDBizException(String message) {
        super(message);
    }
}
