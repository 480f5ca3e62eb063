/*
 * Its body class adds no fields, so only what BaseRequestData and RequestWithContext declare is
 * carried.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

/**
 * 配送调度信息请求参数
 */
public class DeliveryNumParam extends RequestWithContext {

    public Data request = new Data();

    class Data extends BaseRequestData{}
}
