/*
 * Confirms delivery for a list of orders, stamping the body with the device's current latitude and
 * longitude from LocationHelper.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;
import com.priberix.dms.util.LocationHelper;

import java.util.List;

/**
 * @desc 任务确认送货
 */

public class GoodsConfirmParam  extends RequestWithContext{
    public Data request = new Data();
    public class Data extends BaseRequestData{
        List<String> orderIds;
        public Double latitude;         //纬度
        public Double longitude;    //经度
    }

    public GoodsConfirmParam(List<String> orderId) {
        request.orderIds = orderId;
        // Coordinates are read once here, so they reflect the position at construction time.
        request.latitude = LocationHelper.getInstance().getLatitude();
        request.longitude = LocationHelper.getInstance().getLongitude();
    }
}
