package com.priberix.dms.net.exception;

import com.priberix.dms.net.error.NetErrorException;

/**
 * No usable answer came back (HTTP error, unreadable body or a handled logout); the message is the
 * network error tip.
 */
public class EmptyResponseException extends NetErrorException {

    public EmptyResponseException(Exception realException) {
        super(realException);
    }
}
