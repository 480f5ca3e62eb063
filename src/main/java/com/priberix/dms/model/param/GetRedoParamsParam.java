/*
 * Request whose body is a plain BaseRequestData instance, adding no fields of its own.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class GetRedoParamsParam extends RequestWithContext {

    /**
     * 获取是否可重做的任务参数
     */
    public BaseRequestData request = new BaseRequestData();
}
