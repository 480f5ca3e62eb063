/*
 * Delivery result body holding the waybill status, store, redelivery time and date, position,
 * refusal reason, offline flag, consignee fields and photo and signature data. It extends
 * BaseRequestData so it inherits the shared request fields, and OfflineDataParam places it in an
 * upload list.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;

import java.util.List;

/**
 * 配送结果回调接口
 */
public class OfflineData extends BaseRequestData {
    /**
     * 配送结果状态
     */
    public int waybillStatusCode;
    /**
     * 门店ID
     */
    public long erpStoreId;
    /**
     * 配送时间
     */
    public String redeliveryTime;
    /**
     * 配送时间
     */
    public String redeliveryDate;
    /**
     * 经度
     */
    public Double longitude;
    /**
     * 纬度
     */
    public Double latitude;
    /**
     * 拒收类型代码
     */
    public Integer reasonId;
    /**
     * 拒收理由
     */
    public String reason;
    /**
     * 是否离线状态
     */
    public boolean isOffline;

    /**
     * An int with no documented values, 0 unless set.
     */
    public int consignee;
    /**
     * 拒收详细原因
     */
    public String consigneeComment;
    /**
     * 拒收照片
     */
    public List<String> deliveredPhotos;
    /**
     * 签收照片
     */
    public String deliveredSignature;

    /**
     * Prints every field in declaration order, so the coordinates, reason id and photo list show
     * as null when unset, while primitives show 0 or false.
     */
    @Override
    public String toString() {
        return "OfflineData{" +
                "waybillStatusCode=" + waybillStatusCode +
                ", erpStoreId=" + erpStoreId +
                ", redeliveryTime='" + redeliveryTime + '\'' +
                ", redeliveryDate='" + redeliveryDate + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", reasonId=" + reasonId +
                ", reason='" + reason + '\'' +
                ", isOffline=" + isOffline +
                ", consignee=" + consignee +
                ", consigneeComment='" + consigneeComment + '\'' +
                ", deliveredPhotos=" + deliveredPhotos +
                ", deliveredSignature='" + deliveredSignature + '\'' +
                '}';
    }
}
