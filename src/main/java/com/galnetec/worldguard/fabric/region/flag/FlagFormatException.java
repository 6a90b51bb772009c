/*
 * Checked exception raised when text cannot be read as a flag's value, optionally wrapping the
 * cause.
 */
package com.galnetec.worldguard.fabric.region.flag;

public class FlagFormatException extends Exception {
    public FlagFormatException(String message) {
        super(message);
    }

    public FlagFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
