/*
 * Request wrapper whose body is an empty BaseRequestData subclass, so it carries only inherited
 * fields.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class ActiveAcquireTaskCheckParam  extends RequestWithContext{
    public Data request = new Data();


    public class Data extends BaseRequestData {

    }
}
