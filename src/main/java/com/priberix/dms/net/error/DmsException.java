/*
 * Unchecked exception with an optional code and a wrapped realException; toString returns just the
 * message, so logs and string concatenation show it without the class name.
 */
package com.priberix.dms.net.error;

public class DmsException extends RuntimeException {
    public Exception realException;
    public String code;

    public DmsException(String detailMessage, String code) {
        super(detailMessage);
        this.code = code;
    }

    public DmsException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
