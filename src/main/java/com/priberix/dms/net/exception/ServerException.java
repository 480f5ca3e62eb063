package com.priberix.dms.net.exception;

import com.priberix.dms.net.error.WrappedException;

/**
 * The server answered with a failure code; the message is the server's message.
 */
public class ServerException extends WrappedException {

    public ServerException(Exception realException, String msg) {
        super(realException, msg);
    }
}
