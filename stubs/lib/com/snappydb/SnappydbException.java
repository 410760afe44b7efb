// Replacement for SnappyDB (native library, does not run on the JVM): the exception its calls throw.
package com.snappydb;

public class SnappydbException extends Exception {
    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
