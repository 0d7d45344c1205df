/*
 * Checked exception whose only constructor wraps another exception as its cause.
 */
package norlatro.util;

/**
 * Exception Class
 */
public class NorlaTroException extends Exception {
    public NorlaTroException(Exception e) {
        super(e);
    }

}
