/*
 * Wraps one OfflineData into a list that starts empty; the body class does not extend
 * BaseRequestData, so shared fields live only on each item.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestWithContext;

import java.util.ArrayList;
import java.util.List;

public class OfflineDataParam extends RequestWithContext {

    public Data request = new Data();

    public OfflineDataParam(OfflineData offlineData) {
        request.uploadList.add(offlineData);
    }

    public class Data {
        public List<OfflineData> uploadList = new ArrayList<>();
    }
}
