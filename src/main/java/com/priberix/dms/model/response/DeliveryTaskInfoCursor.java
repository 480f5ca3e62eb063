/*
 * Writes DeliveryTaskInfo objects into an ObjectBox store through the native cursor handle given
 * at construction. Static property ids, resolved once from the DeliveryTaskInfo_ metadata, tag
 * every value sent. put splits the entity's fields into a fixed series of collect calls: the first
 * opens the record with flag 1, the middle ones add fields with flag 0, and the last, with flag 2,
 * finishes it and returns the id. Three converter instances turn the extend property, operation
 * records and ware list into database values before they are sent, and the nested Factory builds a
 * new cursor for a given transaction and handle.
 */
package com.priberix.dms.model.response;

import com.priberix.dms.db.convert.ExtendPropertyToStr;
import com.priberix.dms.db.convert.OperatePropertyToStr;
import com.priberix.dms.db.convert.WareListToString;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.annotation.apihint.Internal;

import java.util.List;

/**
 * Cursor implementation for "DeliveryTaskInfo". Note that Cursors are normally NOT thread safe.
 */
public final class DeliveryTaskInfoCursor extends Cursor<DeliveryTaskInfo> {

    /**
     * Shared accessor from the generated metadata; getId uses it to read an entity's id field.
     */
    private static final DeliveryTaskInfo_.DeliveryTaskInfoIdGetter ID_GETTER = DeliveryTaskInfo_.__ID_GETTER;

    /**
     * Property ids are copied once, when the class loads. Each value that put sends is paired with
     * one of these ids so the store knows which property it fills.
     */
    private static final int __ID_orderId = DeliveryTaskInfo_.orderId.id;
    private static final int __ID_orderTimeoutSeconds = DeliveryTaskInfo_.orderTimeoutSeconds.id;
    private static final int __ID_shipmentType = DeliveryTaskInfo_.shipmentType.id;
    private static final int __ID_extendProperty = DeliveryTaskInfo_.extendProperty.id;
    private static final int __ID_operationRecords = DeliveryTaskInfo_.operationRecords.id;
    private static final int __ID_wares = DeliveryTaskInfo_.wares.id;
    private static final int __ID_waybillStatus = DeliveryTaskInfo_.waybillStatus.id;
    private static final int __ID_waybillStatusCode = DeliveryTaskInfo_.waybillStatusCode.id;
    private static final int __ID_waybillStatusDesc = DeliveryTaskInfo_.waybillStatusDesc.id;
    private static final int __ID_orderPayType = DeliveryTaskInfo_.orderPayType.id;
    private static final int __ID_storeId = DeliveryTaskInfo_.storeId.id;
    private static final int __ID_storeName = DeliveryTaskInfo_.storeName.id;
    private static final int __ID_storeTel = DeliveryTaskInfo_.storeTel.id;
    private static final int __ID_storeAddr = DeliveryTaskInfo_.storeAddr.id;
    private static final int __ID_storeAddrLat = DeliveryTaskInfo_.storeAddrLat.id;
    private static final int __ID_storeAddrLon = DeliveryTaskInfo_.storeAddrLon.id;
    private static final int __ID_packNum = DeliveryTaskInfo_.packNum.id;
    private static final int __ID_consigneeName = DeliveryTaskInfo_.consigneeName.id;
    private static final int __ID_consigneeRealName = DeliveryTaskInfo_.consigneeRealName.id;
    private static final int __ID_consigneePhone = DeliveryTaskInfo_.consigneePhone.id;
    private static final int __ID_consigneeAddress = DeliveryTaskInfo_.consigneeAddress.id;
    private static final int __ID_consigneeAddrLat = DeliveryTaskInfo_.consigneeAddrLat.id;
    private static final int __ID_consigneeAddrLon = DeliveryTaskInfo_.consigneeAddrLon.id;
    private static final int __ID_shipmentStartTime = DeliveryTaskInfo_.shipmentStartTime.id;
    private static final int __ID_shipmentEndTime = DeliveryTaskInfo_.shipmentEndTime.id;
    private static final int __ID_remark = DeliveryTaskInfo_.remark.id;
    private static final int __ID_leftTime = DeliveryTaskInfo_.leftTime.id;
    private static final int __ID_leftDistance = DeliveryTaskInfo_.leftDistance.id;
    private static final int __ID_distributeTime = DeliveryTaskInfo_.distributeTime.id;
    private static final int __ID_confirmedTaskTime = DeliveryTaskInfo_.confirmedTaskTime.id;
    private static final int __ID_alreadySendTaskTime = DeliveryTaskInfo_.alreadySendTaskTime.id;
    private static final int __ID_rejectionTaskTime = DeliveryTaskInfo_.rejectionTaskTime.id;
    private static final int __ID_returnTaskTime = DeliveryTaskInfo_.returnTaskTime.id;
    private static final int __ID_lastUpdateTime = DeliveryTaskInfo_.lastUpdateTime.id;
    private static final int __ID_uploadStatus = DeliveryTaskInfo_.uploadStatus.id;
    private static final int __ID_intercept = DeliveryTaskInfo_.intercept.id;
    private static final int __ID_interceptCode = DeliveryTaskInfo_.interceptCode.id;
    private static final int __ID_interceptReason = DeliveryTaskInfo_.interceptReason.id;
    private static final int __ID_confluenceCode = DeliveryTaskInfo_.confluenceCode.id;
    private static final int __ID_roadAreaName = DeliveryTaskInfo_.roadAreaName.id;
    private static final int __ID_deliveredLng = DeliveryTaskInfo_.deliveredLng.id;
    private static final int __ID_deliveredLat = DeliveryTaskInfo_.deliveredLat.id;
    private static final int __ID_deliveredDist = DeliveryTaskInfo_.deliveredDist.id;
    private static final int __ID_inCusPos = DeliveryTaskInfo_.inCusPos.id;
    private static final int __ID_venderId = DeliveryTaskInfo_.venderId.id;
    private static final int __ID_venderName = DeliveryTaskInfo_.venderName.id;
    private static final int __ID_acquisitionTime = DeliveryTaskInfo_.acquisitionTime.id;
    private static final int __ID_storageTypeName = DeliveryTaskInfo_.storageTypeName.id;
    private static final int __ID_storageType = DeliveryTaskInfo_.storageType.id;
    private static final int __ID_deviceNo = DeliveryTaskInfo_.deviceNo.id;
    private static final int __ID_deviceInfo = DeliveryTaskInfo_.deviceInfo.id;
    private static final int __ID_isBinding = DeliveryTaskInfo_.isBinding.id;
    private static final int __ID_isSendSms = DeliveryTaskInfo_.isSendSms.id;
    private static final int __ID_orderIcon = DeliveryTaskInfo_.orderIcon.id;
    private static final int __ID_tradeType = DeliveryTaskInfo_.tradeType.id;
    private static final int __ID_productionType = DeliveryTaskInfo_.productionType.id;
    private static final int __ID_imageList = DeliveryTaskInfo_.imageList.id;
    private static final int __ID_orderOrigin = DeliveryTaskInfo_.orderOrigin.id;
    private static final int __ID_groupCode = DeliveryTaskInfo_.groupCode.id;
    private static final int __ID_afterSalesRemark = DeliveryTaskInfo_.afterSalesRemark.id;
    private static final int __ID_shipmentTime = DeliveryTaskInfo_.shipmentTime.id;
    private static final int __ID_shipmentDate = DeliveryTaskInfo_.shipmentDate.id;

    /**
     * Converters belong to this cursor instance and are called in put only for non-null values,
     * each turning a structured field into the value stored for that property.
     */
    private final ExtendPropertyToStr extendPropertyConverter = new ExtendPropertyToStr();
    private final OperatePropertyToStr operationRecordsConverter = new OperatePropertyToStr();
    private final WareListToString waresConverter = new WareListToString();


    /**
     * tx is the owning transaction and cursor the native handle; the DeliveryTaskInfo_ instance
     * passed to the base class identifies which entity this cursor serves.
     */
    public DeliveryTaskInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DeliveryTaskInfo_.__INSTANCE, boxStore);
    }

    /**
     * Reads the id through the shared getter and does not touch the store.
     */
    @Override
    public final long getId(DeliveryTaskInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     *
     * @return The ID of the entity (new or existing if it was present).
     */
    @Override
    public final long put(DeliveryTaskInfo entity) {
        // A null object field gets 0 in place of its property id, the same marker the filler pairs
        // further down use for unused slots. For example, a null extendProperty gives __id9 = 0,
        // so its converter is never called and only null is passed in that slot.
        String orderId = entity.orderId;
        int __id1 = orderId != null ? __ID_orderId : 0;
        DeliveryExtendProperty extendProperty = entity.extendProperty;
        int __id9 = extendProperty != null ? __ID_extendProperty : 0;
        OperationRecords operationRecords = entity.operationRecords;
        int __id10 = operationRecords != null ? __ID_operationRecords : 0;
        List<Ware> wares = entity.wares;
        int __id11 = wares != null ? __ID_wares : 0;

        // flag 1: first call of a put sequence
        collect400000(cursor, 0, 1,
                __id1, orderId,
                __id9, __id9 != 0 ? extendPropertyConverter.convertToDatabaseValue(extendProperty) : null,
                __id10, __id10 != 0 ? operationRecordsConverter.convertToDatabaseValue(operationRecords) : null,
                __id11, __id11 != 0 ? waresConverter.convertToDatabaseValue(wares) : null);

        // The remaining nullable strings are sent four at a time, because collect400000 takes
        // exactly four id/value pairs; the grouping follows that slot count, not any link between
        // the fields.
        String waybillStatus = entity.waybillStatus;
        int __id2 = waybillStatus != null ? __ID_waybillStatus : 0;
        String waybillStatusDesc = entity.waybillStatusDesc;
        int __id4 = waybillStatusDesc != null ? __ID_waybillStatusDesc : 0;
        String storeName = entity.storeName;
        int __id13 = storeName != null ? __ID_storeName : 0;
        String storeTel = entity.storeTel;
        int __id14 = storeTel != null ? __ID_storeTel : 0;

        // Middle calls pass 0 where the closing call passes entity.id, and flag 0 continues the
        // record opened by the flag 1 call.
        collect400000(cursor, 0, 0,
                __id2, waybillStatus,
                __id4, waybillStatusDesc,
                __id13, storeName,
                __id14, storeTel);

        String storeAddr = entity.storeAddr;
        int __id15 = storeAddr != null ? __ID_storeAddr : 0;
        String consigneeName = entity.consigneeName;
        int __id18 = consigneeName != null ? __ID_consigneeName : 0;
        String consigneeRealName = entity.consigneeRealName;
        int __id19 = consigneeRealName != null ? __ID_consigneeRealName : 0;
        String consigneePhone = entity.consigneePhone;
        int __id20 = consigneePhone != null ? __ID_consigneePhone : 0;

        collect400000(cursor, 0, 0,
                __id15, storeAddr,
                __id18, consigneeName,
                __id19, consigneeRealName,
                __id20, consigneePhone);

        // Same pattern: each string's id is zeroed when its value is null, so a null remark or
        // leftDistance is left out of the record.
        String consigneeAddress = entity.consigneeAddress;
        int __id21 = consigneeAddress != null ? __ID_consigneeAddress : 0;
        String remark = entity.remark;
        int __id24 = remark != null ? __ID_remark : 0;
        String leftDistance = entity.leftDistance;
        int __id26 = leftDistance != null ? __ID_leftDistance : 0;
        String interceptCode = entity.interceptCode;
        int __id41 = interceptCode != null ? __ID_interceptCode : 0;

        collect400000(cursor, 0, 0,
                __id21, consigneeAddress,
                __id24, remark,
                __id26, leftDistance,
                __id41, interceptCode);

        String interceptReason = entity.interceptReason;
        int __id42 = interceptReason != null ? __ID_interceptReason : 0;
        String confluenceCode = entity.confluenceCode;
        int __id43 = confluenceCode != null ? __ID_confluenceCode : 0;
        String roadAreaName = entity.roadAreaName;
        int __id44 = roadAreaName != null ? __ID_roadAreaName : 0;
        String venderName = entity.venderName;
        int __id48 = venderName != null ? __ID_venderName : 0;

        collect400000(cursor, 0, 0,
                __id42, interceptReason,
                __id43, confluenceCode,
                __id44, roadAreaName,
                __id48, venderName);

        // storageTypeName and storageType are separate properties; the name is sent here as text,
        // and storageType goes into a numeric slot later.
        String storageTypeName = entity.storageTypeName;
        int __id51 = storageTypeName != null ? __ID_storageTypeName : 0;
        String deviceNo = entity.deviceNo;
        int __id53 = deviceNo != null ? __ID_deviceNo : 0;
        String deviceInfo = entity.deviceInfo;
        int __id54 = deviceInfo != null ? __ID_deviceInfo : 0;
        String orderIcon = entity.orderIcon;
        int __id56 = orderIcon != null ? __ID_orderIcon : 0;

        collect400000(cursor, 0, 0,
                __id51, storageTypeName,
                __id53, deviceNo,
                __id54, deviceInfo,
                __id56, orderIcon);

        // imageList is stored as a plain string, unlike wares, which go through a converter.
        String tradeType = entity.tradeType;
        int __id57 = tradeType != null ? __ID_tradeType : 0;
        String imageList = entity.imageList;
        int __id58 = imageList != null ? __ID_imageList : 0;
        String groupCode = entity.groupCode;
        int __id61 = groupCode != null ? __ID_groupCode : 0;
        String afterSalesRemark = entity.afterSalesRemark;
        int __id62 = afterSalesRemark != null ? __ID_afterSalesRemark : 0;

        collect400000(cursor, 0, 0,
                __id57, tradeType,
                __id58, imageList,
                __id61, groupCode,
                __id62, afterSalesRemark);

        // These are the last two nullable strings; they fill the first two object slots of a mixed
        // call whose other two object slots are passed as 0 and null.
        String shipmentTime = entity.shipmentTime;
        int __id63 = shipmentTime != null ? __ID_shipmentTime : 0;
        String shipmentDate = entity.shipmentDate;
        int __id78 = shipmentDate != null ? __ID_shipmentDate : 0;

        // Mixed-slot call: four object pairs are followed by numeric pairs grouped by slot kind.
        // The numeric fields are sent without a null check, always under their real property id,
        // and the 0, 0 pair fills a slot this entity has no use for. Moving a field to another
        // call means moving it to a slot of the same kind.
        collect313311(cursor, 0, 0,
                __id63, shipmentTime,
                __id78, shipmentDate,
                0, null,
                0, null,
                __ID_orderTimeoutSeconds, entity.orderTimeoutSeconds,
                __ID_storeId, entity.storeId,
                __ID_shipmentStartTime, entity.shipmentStartTime,
                __ID_shipmentType, entity.shipmentType,
                __ID_waybillStatusCode, entity.waybillStatusCode,
                __ID_orderPayType, entity.orderPayType,
                0, 0,
                __ID_storeAddrLat, entity.storeAddrLat);

        // Same layout as the call above with all four object slots unused; the numeric fields are
        // spread over several calls only because each call holds a fixed count per slot kind.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_shipmentEndTime, entity.shipmentEndTime,
                __ID_leftTime, entity.leftTime,
                __ID_distributeTime, entity.distributeTime,
                __ID_packNum, entity.packNum,
                __ID_uploadStatus, entity.uploadStatus,
                __ID_intercept, entity.intercept,
                0, 0,
                __ID_storeAddrLon, entity.storeAddrLon);

        // consigneeAddrLat takes the final slot, the same position that storeAddrLat and
        // storeAddrLon used in the two calls before.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_confirmedTaskTime, entity.confirmedTaskTime,
                __ID_alreadySendTaskTime, entity.alreadySendTaskTime,
                __ID_rejectionTaskTime, entity.rejectionTaskTime,
                __ID_inCusPos, entity.inCusPos,
                __ID_storageType, entity.storageType,
                __ID_isBinding, entity.isBinding,
                0, 0,
                __ID_consigneeAddrLat, entity.consigneeAddrLat);

        // isSendSms is a boolean and goes into a numeric slot as 1 for true and 0 for false. After
        // this call, the closing flag 2 call sends acquisitionTime and the delivered position
        // fields, passes entity.id (0 for an entity not yet stored, which receives a new id) and
        // writes the returned id back into entity.id.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_returnTaskTime, entity.returnTaskTime,
                __ID_lastUpdateTime, entity.lastUpdateTime,
                __ID_venderId, entity.venderId,
                __ID_productionType, entity.productionType,
                __ID_orderOrigin, entity.orderOrigin,
                __ID_isSendSms, entity.isSendSms ? 1 : 0,
                0, 0,
                __ID_consigneeAddrLon, entity.consigneeAddrLon);

        // flag 2: completes the put sequence and returns the assigned id
        return entity.id = collect002033(cursor, entity.id, 2,
                __ID_acquisitionTime, entity.acquisitionTime,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __ID_deliveredLng, entity.deliveredLng,
                __ID_deliveredLat, entity.deliveredLat,
                __ID_deliveredDist, entity.deliveredDist);
    }

    /**
     * Stateless factory: each call yields a fresh cursor bound to the given transaction and native
     * handle, so one instance can serve any number of transactions.
     */
    @Internal
    static final class Factory implements CursorFactory<DeliveryTaskInfo> {
        @Override
        public Cursor<DeliveryTaskInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DeliveryTaskInfoCursor(tx, cursor, boxStore);
        }
    }
}
