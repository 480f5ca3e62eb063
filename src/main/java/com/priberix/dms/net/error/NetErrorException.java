/*
 * Network failure carrying the localized net-error tip as its message and the original exception
 * in realException rather than getCause().
 */
package com.priberix.dms.net.error;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

public class NetErrorException extends DmsException {


    /**
     * 用网络异常包装的异常
     *
     * @param realException 实际引起的异常
     */
    public NetErrorException(Exception realException) {
        super(DMSApp.getContext().getString(R.string.net_error_tips));

        this.realException = realException;
    }
}
