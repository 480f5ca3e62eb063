package com.priberix.dms.net.error;

public class WrappedException extends DmsException {

    /**
     * 用其他异常包装的异常
     *
     * @param realException 实际引起的异常
     * @param msg           消息描述
     */
    public WrappedException(Exception realException, String msg) {
        // The cause is kept in realException, not in getCause().
        super(msg);
        this.realException = realException;
    }
}
