/*
 * Describes the DeliveryTaskInfo entity to ObjectBox: its names and entity id, one Property for
 * each stored field, the id property, a cursor factory and an IdGetter. ObjectBox reads all of
 * this through the EntityInfo getters at the end, and queries name a column through one of the
 * Property fields. Each Property carries two numbers: its ordinal, which is the field's position
 * in __ALL_PROPERTIES, and its property id, the key of that column in the stored model.
 */
package com.priberix.dms.model.response;

import com.priberix.dms.db.convert.ExtendPropertyToStr;
import com.priberix.dms.db.convert.OperatePropertyToStr;
import com.priberix.dms.db.convert.WareListToString;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * ObjectBox metadata for DeliveryTaskInfo. Entity and property ids follow ObjectBoxModel; the
 * cursor reads its ids from these fields.
 */
public final class DeliveryTaskInfo_ implements EntityInfo<DeliveryTaskInfo> {

    public final static String __DB_NAME = "DeliveryTaskInfo";
    /**
     * getEntityId reports entity id 8, and it has to agree with the id the model assigns this
     * entity.
     */
    public final static int __ENTITY_ID = 8;
    public final static String __ENTITY_NAME = "DeliveryTaskInfo";
    public final static Class<DeliveryTaskInfo> __ENTITY_CLASS = DeliveryTaskInfo.class;
    /**
     * getCursorFactory hands out this factory, which creates each DeliveryTaskInfoCursor for the
     * entity.
     */
    public final static CursorFactory<DeliveryTaskInfo> __CURSOR_FACTORY = new DeliveryTaskInfoCursor.Factory();

    /**
     * Reads the key straight from the entity's id field; see DeliveryTaskInfoIdGetter at the end.
     */
    @Internal
    final static DeliveryTaskInfoIdGetter __ID_GETTER = new DeliveryTaskInfoIdGetter();

    /**
     * Has to stay above the Property fields: static fields initialise in textual order and every
     * Property below takes __INSTANCE, so moving this line after them would hand them null.
     */
    public final static DeliveryTaskInfo_ __INSTANCE = new DeliveryTaskInfo_();

    /**
     * Ordinal 0, property id 1; the true flag marks this as the id property and its column name is
     * id.
     */
    public final static Property<DeliveryTaskInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Plain properties use the short constructor: owner, ordinal, property id, Java type and name.
     */
    public final static Property<DeliveryTaskInfo> orderId = new Property<>(__INSTANCE, 1, 2, String.class, "orderId");
    public final static Property<DeliveryTaskInfo> orderTimeoutSeconds = new Property<>(__INSTANCE, 2, 3, long.class, "orderTimeoutSeconds");
    /**
     * Ordinals count up from 0 to 62 in declaration order, but property ids do not: shipmentType
     * has ordinal 3 and id 60, so an id cannot be worked out from a position.
     */
    public final static Property<DeliveryTaskInfo> shipmentType = new Property<>(__INSTANCE, 3, 60, int.class, "shipmentType");
    /**
     * A converted property: the column type is String, and ExtendPropertyToStr turns a
     * DeliveryExtendProperty into that String on write and back again on read. false means this is
     * not the id, and the second name is the column name.
     */
    public final static Property<DeliveryTaskInfo> extendProperty = new Property<>(__INSTANCE, 4, 56, String.class, "extendProperty",
            false, "extendProperty", ExtendPropertyToStr.class, DeliveryExtendProperty.class);
    /**
     * Same pattern: OperationRecords is stored as a String through OperatePropertyToStr.
     */
    public final static Property<DeliveryTaskInfo> operationRecords = new Property<>(__INSTANCE, 5, 59, String.class, "operationRecords",
            false, "operationRecords", OperatePropertyToStr.class, OperationRecords.class);
    /**
     * The custom type is the raw List class, so the element type is left to WareListToString,
     * which stores the whole list as one String.
     */
    public final static Property<DeliveryTaskInfo> wares = new Property<>(__INSTANCE, 6, 57, String.class, "wares",
            false, "wares", WareListToString.class, List.class);
    /**
     * Status is held in three columns, a String, an int code and a String description, with ids 4,
     * 5 and 6.
     */
    public final static Property<DeliveryTaskInfo> waybillStatus = new Property<>(__INSTANCE, 7, 4, String.class, "waybillStatus");
    public final static Property<DeliveryTaskInfo> waybillStatusCode = new Property<>(__INSTANCE, 8, 5, int.class, "waybillStatusCode");
    public final static Property<DeliveryTaskInfo> waybillStatusDesc = new Property<>(__INSTANCE, 9, 6, String.class, "waybillStatusDesc");
    public final static Property<DeliveryTaskInfo> orderPayType = new Property<>(__INSTANCE, 10, 7, int.class, "orderPayType");
    public final static Property<DeliveryTaskInfo> storeId = new Property<>(__INSTANCE, 11, 8, long.class, "storeId");
    public final static Property<DeliveryTaskInfo> storeName = new Property<>(__INSTANCE, 12, 9, String.class, "storeName");
    public final static Property<DeliveryTaskInfo> storeTel = new Property<>(__INSTANCE, 13, 10, String.class, "storeTel");
    public final static Property<DeliveryTaskInfo> storeAddr = new Property<>(__INSTANCE, 14, 11, String.class, "storeAddr");
    /**
     * Store coordinates are double columns, so queries on them compare numbers rather than text.
     */
    public final static Property<DeliveryTaskInfo> storeAddrLat = new Property<>(__INSTANCE, 15, 12, double.class, "storeAddrLat");
    public final static Property<DeliveryTaskInfo> storeAddrLon = new Property<>(__INSTANCE, 16, 13, double.class, "storeAddrLon");
    public final static Property<DeliveryTaskInfo> packNum = new Property<>(__INSTANCE, 17, 14, int.class, "packNum");
    public final static Property<DeliveryTaskInfo> consigneeName = new Property<>(__INSTANCE, 18, 15, String.class, "consigneeName");
    public final static Property<DeliveryTaskInfo> consigneeRealName = new Property<>(__INSTANCE, 19, 16, String.class, "consigneeRealName");
    public final static Property<DeliveryTaskInfo> consigneePhone = new Property<>(__INSTANCE, 20, 17, String.class, "consigneePhone");
    public final static Property<DeliveryTaskInfo> consigneeAddress = new Property<>(__INSTANCE, 21, 18, String.class, "consigneeAddress");
    public final static Property<DeliveryTaskInfo> consigneeAddrLat = new Property<>(__INSTANCE, 22, 19, double.class, "consigneeAddrLat");
    public final static Property<DeliveryTaskInfo> consigneeAddrLon = new Property<>(__INSTANCE, 23, 20, double.class, "consigneeAddrLon");
    /**
     * Time fields are long columns; no unit is fixed here.
     */
    public final static Property<DeliveryTaskInfo> shipmentStartTime = new Property<>(__INSTANCE, 24, 21, long.class, "shipmentStartTime");
    public final static Property<DeliveryTaskInfo> shipmentEndTime = new Property<>(__INSTANCE, 25, 22, long.class, "shipmentEndTime");
    public final static Property<DeliveryTaskInfo> remark = new Property<>(__INSTANCE, 26, 23, String.class, "remark");
    public final static Property<DeliveryTaskInfo> leftTime = new Property<>(__INSTANCE, 27, 24, long.class, "leftTime");
    public final static Property<DeliveryTaskInfo> leftDistance = new Property<>(__INSTANCE, 28, 25, String.class, "leftDistance");
    public final static Property<DeliveryTaskInfo> distributeTime = new Property<>(__INSTANCE, 29, 26, long.class, "distributeTime");
    public final static Property<DeliveryTaskInfo> confirmedTaskTime = new Property<>(__INSTANCE, 30, 27, long.class, "confirmedTaskTime");
    public final static Property<DeliveryTaskInfo> alreadySendTaskTime = new Property<>(__INSTANCE, 31, 28, long.class, "alreadySendTaskTime");
    public final static Property<DeliveryTaskInfo> rejectionTaskTime = new Property<>(__INSTANCE, 32, 29, long.class, "rejectionTaskTime");
    public final static Property<DeliveryTaskInfo> returnTaskTime = new Property<>(__INSTANCE, 33, 30, long.class, "returnTaskTime");
    public final static Property<DeliveryTaskInfo> lastUpdateTime = new Property<>(__INSTANCE, 34, 31, long.class, "lastUpdateTime");
    public final static Property<DeliveryTaskInfo> uploadStatus = new Property<>(__INSTANCE, 35, 32, int.class, "uploadStatus");
    public final static Property<DeliveryTaskInfo> intercept = new Property<>(__INSTANCE, 36, 33, int.class, "intercept");
    public final static Property<DeliveryTaskInfo> interceptCode = new Property<>(__INSTANCE, 37, 34, String.class, "interceptCode");
    public final static Property<DeliveryTaskInfo> interceptReason = new Property<>(__INSTANCE, 38, 35, String.class, "interceptReason");
    public final static Property<DeliveryTaskInfo> confluenceCode = new Property<>(__INSTANCE, 39, 36, String.class, "confluenceCode");
    public final static Property<DeliveryTaskInfo> roadAreaName = new Property<>(__INSTANCE, 40, 37, String.class, "roadAreaName");
    public final static Property<DeliveryTaskInfo> deliveredLng = new Property<>(__INSTANCE, 41, 38, double.class, "deliveredLng");
    public final static Property<DeliveryTaskInfo> deliveredLat = new Property<>(__INSTANCE, 42, 39, double.class, "deliveredLat");
    public final static Property<DeliveryTaskInfo> deliveredDist = new Property<>(__INSTANCE, 43, 40, double.class, "deliveredDist");
    public final static Property<DeliveryTaskInfo> inCusPos = new Property<>(__INSTANCE, 44, 41, int.class, "inCusPos");
    public final static Property<DeliveryTaskInfo> venderId = new Property<>(__INSTANCE, 45, 42, long.class, "venderId");
    public final static Property<DeliveryTaskInfo> venderName = new Property<>(__INSTANCE, 46, 43, String.class, "venderName");
    public final static Property<DeliveryTaskInfo> acquisitionTime = new Property<>(__INSTANCE, 47, 44, long.class, "acquisitionTime");
    public final static Property<DeliveryTaskInfo> storageTypeName = new Property<>(__INSTANCE, 48, 45, String.class, "storageTypeName");
    /**
     * storageType sits at ordinal 49, right after storageTypeName (ordinal 48, id 45), yet its id
     * is 65: lookups by position use 49, while the stored model uses 65.
     */
    public final static Property<DeliveryTaskInfo> storageType = new Property<>(__INSTANCE, 49, 65, int.class, "storageType");
    public final static Property<DeliveryTaskInfo> deviceNo = new Property<>(__INSTANCE, 50, 46, String.class, "deviceNo");
    public final static Property<DeliveryTaskInfo> deviceInfo = new Property<>(__INSTANCE, 51, 47, String.class, "deviceInfo");
    public final static Property<DeliveryTaskInfo> isBinding = new Property<>(__INSTANCE, 52, 48, int.class, "isBinding");
    /**
     * isSendSms is the only boolean column of the entity.
     */
    public final static Property<DeliveryTaskInfo> isSendSms = new Property<>(__INSTANCE, 53, 49, boolean.class, "isSendSms");
    public final static Property<DeliveryTaskInfo> orderIcon = new Property<>(__INSTANCE, 54, 50, String.class, "orderIcon");
    public final static Property<DeliveryTaskInfo> tradeType = new Property<>(__INSTANCE, 55, 51, String.class, "tradeType");
    public final static Property<DeliveryTaskInfo> productionType = new Property<>(__INSTANCE, 56, 52, int.class, "productionType");
    /**
     * imageList is a plain String column with no converter, unlike wares.
     */
    public final static Property<DeliveryTaskInfo> imageList = new Property<>(__INSTANCE, 57, 53, String.class, "imageList");
    public final static Property<DeliveryTaskInfo> orderOrigin = new Property<>(__INSTANCE, 58, 54, int.class, "orderOrigin");
    public final static Property<DeliveryTaskInfo> groupCode = new Property<>(__INSTANCE, 59, 55, String.class, "groupCode");
    /**
     * The last three properties take ordinals 60 to 62 but ids 61 to 63.
     */
    public final static Property<DeliveryTaskInfo> afterSalesRemark = new Property<>(__INSTANCE, 60, 61, String.class, "afterSalesRemark");
    public final static Property<DeliveryTaskInfo> shipmentTime = new Property<>(__INSTANCE, 61, 62, String.class, "shipmentTime");
    public final static Property<DeliveryTaskInfo> shipmentDate = new Property<>(__INSTANCE, 62, 63, String.class, "shipmentDate");

    /**
     * This order must match each Property's ordinal: element 0 is id and element 62 is
     * shipmentDate, 63 entries in all. An entry placed out of order would sit at a position that
     * disagrees with its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DeliveryTaskInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            orderId,
            orderTimeoutSeconds,
            shipmentType,
            extendProperty,
            operationRecords,
            wares,
            waybillStatus,
            waybillStatusCode,
            waybillStatusDesc,
            orderPayType,
            storeId,
            storeName,
            storeTel,
            storeAddr,
            storeAddrLat,
            storeAddrLon,
            packNum,
            consigneeName,
            consigneeRealName,
            consigneePhone,
            consigneeAddress,
            consigneeAddrLat,
            consigneeAddrLon,
            shipmentStartTime,
            shipmentEndTime,
            remark,
            leftTime,
            leftDistance,
            distributeTime,
            confirmedTaskTime,
            alreadySendTaskTime,
            rejectionTaskTime,
            returnTaskTime,
            lastUpdateTime,
            uploadStatus,
            intercept,
            interceptCode,
            interceptReason,
            confluenceCode,
            roadAreaName,
            deliveredLng,
            deliveredLat,
            deliveredDist,
            inCusPos,
            venderId,
            venderName,
            acquisitionTime,
            storageTypeName,
            storageType,
            deviceNo,
            deviceInfo,
            isBinding,
            isSendSms,
            orderIcon,
            tradeType,
            productionType,
            imageList,
            orderOrigin,
            groupCode,
            afterSalesRemark,
            shipmentTime,
            shipmentDate
    };

    /**
     * The same object as id above; getIdProperty returns it.
     */
    public final static Property<DeliveryTaskInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DeliveryTaskInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the shared static array itself, so callers must not modify it.
     */
    @Override
    public Property<DeliveryTaskInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DeliveryTaskInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DeliveryTaskInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DeliveryTaskInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * ObjectBox calls this to read an object's key.
     */
    @Internal
    static final class DeliveryTaskInfoIdGetter implements IdGetter<DeliveryTaskInfo> {
        @Override
        public long getId(DeliveryTaskInfo object) {
            // Direct field access; the value stays 0 until the first put assigns a key.
            return object.id;
        }
    }
}
