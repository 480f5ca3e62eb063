/*
 * Data-parsing failure with the localized resolve-error hint as its message; the cause sits in
 * realException, not in getCause(), and code stays null.
 */
package com.priberix.dms.net.error;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

public class DataResolveException extends DmsException {


    /**
     * 用数据解析异常包装的异常
     *
     * @param realException 实际引起的异常
     */
    public DataResolveException(Exception realException) {
        super(DMSApp.getContext().getString(R.string.hint_data_resolve_error));

        this.realException = realException;
    }
}
