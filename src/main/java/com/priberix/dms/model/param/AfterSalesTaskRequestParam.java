/*
 * Request wrapper for processing an after-sales task: the caller fills the nested Data through
 * setupParams, which records the result status, a failure remark, coordinates, image URLs and the
 * processed ware quantities.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AfterSalesTaskRequestParam extends RequestWithContext {

    public Data request = new Data();

    public static class Data extends BaseRequestData {
        public String processedStatus;
        public String processedFailRemark;
        public double longitude;
        public double latitude;
        public List<String> afterSalesWareUrlList;
        public List<WareProperty> processedWarePropertyList;

        /**
         * orderId and remark are not declared in Data and come from BaseRequestData; both lists
         * are stored by reference, so later edits to the caller's lists show up in this request,
         * and nulls stay null.
         */
        public void setupParams(@Nullable final String orderId,
                                @Nullable final String processedStatus,
                                @Nullable final String processedFailRemark,
                                @Nullable final String remark,
                                final double longitude,
                                final double latitude,
                                @Nullable final List<String> afterSalesWareUrlList,
                                @Nullable final List<WareProperty> processedWarePropertyList) {
            this.orderId = orderId;
            this.processedStatus = processedStatus;
            this.processedFailRemark = processedFailRemark;
            this.remark = remark;
            this.longitude = longitude;
            this.latitude = latitude;
            this.afterSalesWareUrlList = afterSalesWareUrlList;
            this.processedWarePropertyList = processedWarePropertyList;
        }

        /**
         * One processed ware line pairing a sku id with a count; the no-argument constructor
         * leaves both at 0.
         */
        public static class WareProperty {
            public long skuId;
            public int wareNum;

            public WareProperty() {
            }

            public WareProperty(final long skuId, final int wareNum) {
                this.skuId = skuId;
                this.wareNum = wareNum;
            }
        }
    }
}
