/*
 * Uploads a batch of LocInfo location records; the list is kept by reference, so changes to the
 * caller's list after construction show in the request.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;
import com.priberix.dms.model.location.LocInfo;

import java.util.List;

// gps上报数据request
public class GPSParam extends RequestWithContext {

    public Data request = new Data();

    public GPSParam(List<LocInfo> gpsInfoList) {
        request.gpsInfoList = gpsInfoList;
    }

    class Data extends BaseRequestData {
        public List<LocInfo> gpsInfoList;
    }
}
