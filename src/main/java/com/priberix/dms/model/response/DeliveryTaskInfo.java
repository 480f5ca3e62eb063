/*
 * Holds one delivery task as an ObjectBox entity that is also passed between Android components as
 * a Parcel and can be Java-serialized. Four fields marked transient (updateSeconds,
 * orderPackageInfoList, packageId, mLatLng) are kept out of the database but still travel in the
 * Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * because a Parcel carries no field names. save and delete, plus static helpers, use the shared
 * BoxStore from BoxStoreProvider to store, find and remove tasks by id, by orderId or by a query
 * the caller builds. A few getters derive values from the stored fields: the remaining timeout,
 * the map position, the shipment date text and the storage hints.
 */
package com.priberix.dms.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.db.BoxStoreProvider;
import com.priberix.dms.db.QueryConditionSetter;
import com.priberix.dms.db.convert.ExtendPropertyToStr;
import com.priberix.dms.db.convert.OperatePropertyToStr;
import com.priberix.dms.db.convert.WareListToString;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.model.OrderShipmentType;

import io.objectbox.Box;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.query.QueryBuilder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 配送任务列表信息
 */
@Entity
public class DeliveryTaskInfo implements Parcelable, Serializable {

    public final static String TAG = "DeliveryTaskInfo";

    /**
     * Database key assigned by ObjectBox. It stays 0 until the object is stored, and save() writes
     * the assigned value back, so later saves and delete() act on the same row.
     */
    @Id
    public long id;

    /**
     * Together with packageId this is the task's identity in equals and hashCode. queryByOrderId
     * and deleteByOrderId look tasks up by it, and equals expects it to be non-null on the
     * receiving object.
     */
    public String orderId; // 配送单Id

    // 任务超时时间,单位：秒
    public long orderTimeoutSeconds = -1;

    /**
     * Local epoch seconds from which getLastOrderTimeoutSeconds counts down. It is set when the
     * object is built and is not stored in the database. The Parcel constructor overwrites it with
     * the sender's value, so a parceled copy keeps counting from the same moment.
     */
    @Transient
    public long updateSeconds = System.currentTimeMillis() / 1000;  // 记录更新时间

    /**
     * Compared with OrderShipmentType ids by isDeliveryOrder, isExchangeOrPick and
     * getDoorServiceName, and passed as the raw id to getDoorServiceName. It is 1 until something
     * sets it.
     */
    public int shipmentType = 1;//配送类型

    /**
     * Stored as one string column through ExtendPropertyToStr. It starts as an empty object, so
     * the customer-level getters and hasInvoiceInfo have something to read. setExtendProperty, or
     * a Parcel that holds null, can still leave it null.
     */
    @Convert(converter = ExtendPropertyToStr.class, dbType = String.class)
    public DeliveryExtendProperty extendProperty = new DeliveryExtendProperty();
    /**
     * Starts null and is stored as a string through OperatePropertyToStr. getOperationRecords
     * creates it on first access, while setOperationRecordsDetail only copies into an object that
     * already exists.
     */
    @Convert(converter = OperatePropertyToStr.class, dbType = String.class)
    public OperationRecords operationRecords;
    /**
     * Stored as a single string column through WareListToString and written to the Parcel as a
     * typed list, so Ware must stay Parcelable.
     */
    @Convert(converter = WareListToString.class, dbType = String.class)
    public List<Ware> wares = null; // 商品信息列表

    /**
     * Status text kept alongside waybillStatusCode. isTaskStatus compares only the numeric code,
     * never this string.
     */
    public String waybillStatus;
    // 运单状态码
    public int waybillStatusCode;
    public String waybillStatusDesc;
    // 支付类型
    public int orderPayType;

    //门店Id
    public long storeId;
    //门店名称
    public String storeName;
    //门店电话
    public String storeTel;
    //门店地址
    public String storeAddr;

    //门店地址纬度
    public double storeAddrLat;

    //门店地址经度
    public double storeAddrLon;

    //配送单包裹数量
    public int packNum;

    //收货人
    public String consigneeName;
    // 客户真实姓名
    public String consigneeRealName;

    //收货人电话号码
    public String consigneePhone;

    //收货人地址
    public String consigneeAddress;

    //收货人地址纬度
    public double consigneeAddrLat;

    //收货人地址经度
    public double consigneeAddrLon;

    // 用户要求配送开始时间
    public long shipmentStartTime;

    // 用户要求配送结束时间
    public long shipmentEndTime;

    //备注信息
    public String remark;

    //计算的还剩多少时间到达状态
    public long leftTime;

    //计算的还剩多长距离到达状态
    public String leftDistance;

    // 包裹信息列表
    @Transient
    public List<OrderPackageInfo> orderPackageInfoList;

    /**
     * This field and the event times that follow are only stored, parceled and printed. Nothing in
     * this class computes with them.
     */
    public long distributeTime;
    // 确认任务时间
    public long confirmedTaskTime;
    // 配送任务时间
    public long alreadySendTaskTime;
    // 拒绝任务
    public long rejectionTaskTime;
    // 返库任务
    public long returnTaskTime;

    // 更新时间
    public long lastUpdateTime;

    // 上传状态
    public int uploadStatus;
    // 上传的packageId
    @Transient
    public String packageId = "";

    /**
     * Map position cached by getLatLng on first use. It is not stored in the database but is
     * written to the Parcel, so a parceled copy keeps the cached point.
     */
    @Transient
    public LatLng mLatLng;

    public int intercept;
    public String interceptCode;
    // 拦截原因
    public String interceptReason;

    // 聚合码
    public String confluenceCode;

    /**
     * The delivered coordinates and distance are plain doubles. The Parcel carries longitude
     * before latitude, the reverse of the store and consignee pairs, and the constructor reads
     * them in that same order.
     */
    public String roadAreaName;
    public double deliveredLng;
    public double deliveredLat;
    public double deliveredDist;

    public int inCusPos;

    public long venderId;
    public String venderName;

    public long acquisitionTime;
    public String storageTypeName;

    /**
     * Drives needNotCool and getCoolFlag. Values 2 and 3 select the freeze and cool hints, and 1
     * or less counts as not needing cold storage.
     */
    public int storageType;

    public String deviceNo;

    public String deviceInfo;

    public int isBinding;

    /**
     * Written to the Parcel as one byte, 1 for true and 0 for false. The constructor rebuilds it
     * with readByte() != 0.
     */
    public boolean isSendSms;

    public String orderIcon;
    public String tradeType;
    // 商品类型
    public int productionType;
    public String imageList;
    // 订单来源标记
    public int orderOrigin;

    public String groupCode;

    //配送单售后申请备注信息
    public String afterSalesRemark;

    /**
     * getShipmentAllTime expects shipmentDate to hold epoch milliseconds as decimal text and adds
     * shipmentTime unchanged after it.
     */
    public String shipmentTime;
    public String shipmentDate;

    /**
     * Field initializers still run here, so a new object starts with orderTimeoutSeconds -1,
     * shipmentType 1, an empty extendProperty, packageId "" and updateSeconds at the current
     * second.
     */
    public DeliveryTaskInfo() {
    }

    /**
     * Rebuilds a task from a Parcel in exactly the order writeToParcel wrote it. A field added,
     * removed or moved in one method must be changed the same way in the other, or every later
     * value is read from the wrong bytes. Field initializers run first, so the values read here
     * replace them, including updateSeconds and the default extendProperty.
     */
    protected DeliveryTaskInfo(Parcel in) {
        id = in.readLong();
        orderId = in.readString();
        orderTimeoutSeconds = in.readLong();
        updateSeconds = in.readLong();
        waybillStatus = in.readString();
        waybillStatusCode = in.readInt();
        waybillStatusDesc = in.readString();
        orderPayType = in.readInt();
        storeId = in.readLong();
        storeName = in.readString();
        storeTel = in.readString();
        storeAddr = in.readString();
        storeAddrLat = in.readDouble();
        storeAddrLon = in.readDouble();
        packNum = in.readInt();
        shipmentType = in.readInt();
        consigneeName = in.readString();
        consigneeRealName = in.readString();
        consigneePhone = in.readString();
        consigneeAddress = in.readString();
        consigneeAddrLat = in.readDouble();
        consigneeAddrLon = in.readDouble();
        shipmentStartTime = in.readLong();
        shipmentEndTime = in.readLong();
        remark = in.readString();
        leftTime = in.readLong();
        leftDistance = in.readString();
        // Both lists are rebuilt with their element CREATORs. A list that was written as null
        // comes back as null, not as an empty list.
        wares = in.createTypedArrayList(Ware.CREATOR);
        orderPackageInfoList = in.createTypedArrayList(OrderPackageInfo.CREATOR);
        packageId = in.readString();
        distributeTime = in.readLong();
        confirmedTaskTime = in.readLong();
        alreadySendTaskTime = in.readLong();
        rejectionTaskTime = in.readLong();
        returnTaskTime = in.readLong();
        lastUpdateTime = in.readLong();
        uploadStatus = in.readInt();
        // Parcelable fields need a class loader to find their CREATOR. operationRecords, mLatLng
        // and extendProperty each come back null if null was written.
        operationRecords = in.readParcelable(OperationRecords.class.getClassLoader());
        mLatLng = in.readParcelable(LatLng.class.getClassLoader());
        intercept = in.readInt();
        interceptCode = in.readString();
        interceptReason = in.readString();
        confluenceCode = in.readString();
        roadAreaName = in.readString();
        deliveredLng = in.readDouble();
        deliveredLat = in.readDouble();
        deliveredDist = in.readDouble();
        inCusPos = in.readInt();
        venderId = in.readLong();
        venderName = in.readString();
        acquisitionTime = in.readLong();
        extendProperty = in.readParcelable(DeliveryExtendProperty.class.getClassLoader());
        storageTypeName = in.readString();
        storageType = in.readInt();
        deviceNo = in.readString();
        deviceInfo = in.readString();
        isBinding = in.readInt();
        isSendSms = in.readByte() != 0;
        orderIcon = in.readString();
        tradeType = in.readString();
        productionType = in.readInt();
        imageList = in.readString();
        orderOrigin = in.readInt();
        groupCode = in.readString();
        afterSalesRemark = in.readString();
        shipmentTime = in.readString();
        shipmentDate = in.readString();
    }

    /**
     * 获取任务剩余的超时时间(秒), 最小为-1
     */
    public long getLastOrderTimeoutSeconds() {
        // Subtracts the seconds elapsed since updateSeconds from the timeout and floors the result
        // at -1. With orderTimeoutSeconds 300 set 120 seconds ago the result is 180; after 400
        // seconds it would be -100, so -1 is returned. The default timeout of -1 gives -1 for any
        // non-negative elapsed time, so -1 covers both "no timeout" and "expired".
        long diff = System.currentTimeMillis() / 1000 - updateSeconds;
        return Math.max(-1, orderTimeoutSeconds - diff);
    }

    /**
     * put inserts when id is 0 and otherwise overwrites the row with this id; the returned id is
     * kept so the next save updates the same row. The lock is on this instance only, so two
     * unsaved objects with the same orderId each insert their own row. The method returns true
     * once put returns; a failing put throws instead.
     */
    public synchronized boolean save() {
        id = BoxStoreProvider.get().boxFor(DeliveryTaskInfo.class).put(this);
        return true;
    }

    /**
     * Sets only the position, taken from getLatLng. It therefore shares that method's caching: the
     * flag used on the first call decides the point for every later marker of this task.
     */
    public MarkerOptions getAmapMarker(boolean isOrderAddrLatLon) {
        MarkerOptions options = new MarkerOptions();
        options.position(getLatLng(isOrderAddrLatLon));
        return options;
    }

    /**
     * 提供高德使用
     *
     * @param isOrderAddrLatLon 区分门店和收货人
     * @return
     */
    public LatLng getLatLng(boolean isOrderAddrLatLon) {
        // The flag matters only on the first call. Once mLatLng is set, later calls return it
        // whatever flag they pass, and a parceled copy carries it too. true takes the consignee
        // coordinates and false the store's, in LatLng's latitude-then-longitude order. Calling
        // setmLatLng(null) lets the next call choose again.
        if (mLatLng == null) {
            mLatLng = new LatLng(isOrderAddrLatLon ? consigneeAddrLat : storeAddrLat, isOrderAddrLatLon ? consigneeAddrLon : storeAddrLon);
        }
        return mLatLng;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        // orderId feeds equals and hashCode, so changing it on an object already held in a
        // hash-based set or used as a map key leaves the object in the wrong bucket.
        this.orderId = orderId;
    }

    public String getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(String waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public int getWaybillStatusCode() {
        return waybillStatusCode;
    }

    public void setWaybillStatusCode(int waybillStatusCode) {
        this.waybillStatusCode = waybillStatusCode;
    }

    /**
     * 根据当前传入参数，判断配送单状态是否与当前配送单状态一致
     *
     * @param waybillStatusCode 需要判断的配送任务状态
     * @return true-相等 false-不相等
     */
    public boolean isTaskStatus(int waybillStatusCode) {
        // Compares only the numeric code; waybillStatus and waybillStatusDesc play no part.
        return this.waybillStatusCode == waybillStatusCode;
    }

    public int getOrderPayType() {
        return orderPayType;
    }

    public void setOrderPayType(int orderPayType) {
        this.orderPayType = orderPayType;
    }

    public boolean hasInvoiceInfo() {
        // False when extendProperty is null or its invoiceYn is zero or negative; any positive
        // value counts as having invoice details.
        return null != extendProperty && extendProperty.invoiceYn > 0;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public double getStoreAddrLon() {
        return storeAddrLon;
    }

    public void setStoreAddrLon(double storeAddrLon) {
        this.storeAddrLon = storeAddrLon;
    }

    public double getStoreAddrLat() {
        return storeAddrLat;
    }

    public void setStoreAddrLat(double storeAddrLat) {
        this.storeAddrLat = storeAddrLat;
    }

    public int getPackNum() {
        return packNum;
    }

    public void setPackNum(int packNum) {
        this.packNum = packNum;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }


    /**
     * 获取隐藏处理后的手机号
     *
     * @return
     */
    public String getCustomerHidingTel() {
        // CommonUtils.getHidingTel does the masking and returns a new value. consigneePhone itself
        // is left unchanged.
        return CommonUtils.getHidingTel(consigneePhone);
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public double getConsigneeAddrLat() {
        return consigneeAddrLat;
    }

    public void setConsigneeAddrLat(double consigneeAddrLat) {
        this.consigneeAddrLat = consigneeAddrLat;
    }

    public double getConsigneeAddrLon() {
        return consigneeAddrLon;
    }

    public void setConsigneeAddrLon(double consigneeAddrLon) {
        this.consigneeAddrLon = consigneeAddrLon;
    }

    public long getShipmentStartTime() {
        return shipmentStartTime;
    }

    public void setShipmentStartTime(long shipmentStartTime) {
        this.shipmentStartTime = shipmentStartTime;
    }

    public long getShipmentEndTime() {
        return shipmentEndTime;
    }

    public void setShipmentEndTime(long shipmentEndTime) {
        this.shipmentEndTime = shipmentEndTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public String getLeftDistance() {
        return leftDistance;
    }

    public void setLeftDistance(String leftDistance) {
        this.leftDistance = leftDistance;
    }

    public List<Ware> getWares() {
        return wares;
    }

    public void setWares(List<Ware> wares) {
        this.wares = wares;
    }

    public long getDistributeTime() {
        return distributeTime;
    }

    public void setDistributeTime(long distributeTime) {
        this.distributeTime = distributeTime;
    }

    public long getConfirmedTaskTime() {
        return confirmedTaskTime;
    }

    public void setConfirmedTaskTime(long confirmedTaskTime) {
        this.confirmedTaskTime = confirmedTaskTime;
    }

    public long getAlreadySendTaskTime() {
        return alreadySendTaskTime;
    }

    public void setAlreadySendTaskTime(long alreadySendTaskTime) {
        this.alreadySendTaskTime = alreadySendTaskTime;
    }

    public long getRejectionTaskTime() {
        return rejectionTaskTime;
    }

    public void setRejectionTaskTime(long rejectionTaskTime) {
        this.rejectionTaskTime = rejectionTaskTime;
    }

    public long getReturnTaskTime() {
        return returnTaskTime;
    }

    public void setReturnTaskTime(long returnTaskTime) {
        this.returnTaskTime = returnTaskTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public boolean isUploadStatus(int uploadStatus) {
        // True only when the stored upload status equals the given code exactly.
        return uploadStatus == this.uploadStatus;
    }

    public OperationRecords getOperationRecords() {
        // Never returns null. A missing record is created here and kept in the field, so this
        // getter changes state that the next save() will store.
        if (operationRecords == null) {
            operationRecords = new OperationRecords();
        }
        return operationRecords;
    }

    public void setOperationRecords(OperationRecords operationRecords) {
        this.operationRecords = operationRecords;
    }

    public void setOperationRecordsDetail(OperationRecords operationRecords) {
        // Copies ten fields from the given records into the existing object and keeps that
        // instance. It does nothing when either side is null, and unlike getOperationRecords it
        // never creates a missing record. Fields of OperationRecords not copied below keep their
        // current values.
        if (this.operationRecords == null || operationRecords == null) {
            return;
        }
        this.operationRecords.setOffline(operationRecords.isOffline());
        this.operationRecords.setComment(operationRecords.getComment());
        this.operationRecords.setConsignee(operationRecords.getConsignee());
        this.operationRecords.setProcessTime(operationRecords.getProcessTime());
        this.operationRecords.setRedeliverDate(operationRecords.getRedeliverDate());
        this.operationRecords.setRedeliverReason(operationRecords.getRedeliverReason());
        this.operationRecords.setRedeliverReasonKey(operationRecords.getRedeliverReasonKey());
        this.operationRecords.setRedeliverTime(operationRecords.getRedeliverTime());
        this.operationRecords.setRejectReason(operationRecords.getRejectReason());
        this.operationRecords.setRejectReasonKey(operationRecords.getRejectReasonKey());
    }

    public int getIntercept() {
        return intercept;
    }

    public void setIntercept(int intercept) {
        this.intercept = intercept;
    }

    public String getInterceptCode() {
        return interceptCode;
    }

    public void setInterceptCode(String interceptCode) {
        this.interceptCode = interceptCode;
    }

    public String getInterceptReason() {
        return interceptReason;
    }

    public void setInterceptReason(String interceptReason) {
        this.interceptReason = interceptReason;
    }

    public String getConfluenceCode() {
        return confluenceCode;
    }

    public void setConfluenceCode(String confluenceCode) {
        this.confluenceCode = confluenceCode;
    }

    public String getRoadAreaName() {
        return roadAreaName;
    }

    public void setRoadAreaName(String roadAreaName) {
        this.roadAreaName = roadAreaName;
    }

    public double getDeliveredLng() {
        return deliveredLng;
    }

    public void setDeliveredLng(double deliveredLng) {
        this.deliveredLng = deliveredLng;
    }

    public double getDeliveredLat() {
        return deliveredLat;
    }

    public void setDeliveredLat(double deliveredLat) {
        this.deliveredLat = deliveredLat;
    }

    public double getDeliveredDist() {
        return deliveredDist;
    }

    public void setDeliveredDist(double deliveredDist) {
        this.deliveredDist = deliveredDist;
    }

    public int getInCusPos() {
        return inCusPos;
    }

    public void setInCusPos(int inCusPos) {
        this.inCusPos = inCusPos;
    }

    public long getVenderId() {
        return venderId;
    }

    public void setVenderId(long venderId) {
        this.venderId = venderId;
    }

    public long getAcquisitionTime() {
        return acquisitionTime;
    }

    public void setAcquisitionTime(long acquisitionTime) {
        this.acquisitionTime = acquisitionTime;
    }

    //获取客户等级
    public int getCusLevel() {
        // These three customer-level getters read extendProperty without a null check, so it must
        // be non-null. It starts as an empty object, but setExtendProperty or a Parcel can make it
        // null.
        return extendProperty.cusLevel;
    }

    //获取客户等级图片
    public String getCusLevelImg() {
        return extendProperty.cusLevelImg;
    }

    //获取客户等级名称
    public String getCusLevelName() {
        return extendProperty.cusLevelName;
    }

    public String getStorageTypeName() {
        return storageTypeName;
    }

    public void setStorageTypeName(String storageTypeName) {
        this.storageTypeName = storageTypeName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
    }

    public boolean isSendSms() {
        return isSendSms;
    }

    public void setSendSms(boolean sendSms) {
        isSendSms = sendSms;
    }

    public String getOrderIcon() {
        return orderIcon;
    }

    public void setOrderIcon(String orderIcon) {
        this.orderIcon = orderIcon;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public int getProductionType() {
        return productionType;
    }

    public void setProductionType(int productionType) {
        this.productionType = productionType;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getConsigneeRealName() {
        return consigneeRealName;
    }

    public void setConsigneeRealName(String consigneeRealName) {
        this.consigneeRealName = consigneeRealName;
    }

    public int getOrderOrigin() {
        return orderOrigin;
    }

    public void setOrderOrigin(int orderOrigin) {
        this.orderOrigin = orderOrigin;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getWaybillStatusDesc() {
        return waybillStatusDesc;
    }

    public void setWaybillStatusDesc(String waybillStatusDesc) {
        this.waybillStatusDesc = waybillStatusDesc;
    }

    public LatLng getmLatLng() {
        return mLatLng;
    }

    public void setmLatLng(LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }

    public String getVenderName() {
        return venderName;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public DeliveryExtendProperty getExtendProperty() {
        return extendProperty;
    }

    public void setExtendProperty(DeliveryExtendProperty extendProperty) {
        this.extendProperty = extendProperty;
    }

    /**
     * 填充操作记录
     *
     * @param operationRecords
     */
    public void fillOperationRecords(OperationRecords operationRecords) {
        // Replaces the reference, unlike setOperationRecordsDetail, which copies into the current
        // object. Passing null clears the record, and the next getOperationRecords call creates an
        // empty one.
        this.operationRecords = operationRecords;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DeliveryTaskInfo that = (DeliveryTaskInfo) object;
        // Tasks are equal when orderId and packageId match, whatever their id or other fields. One
        // order split across packages therefore gives one distinct task per packageId. orderId
        // must be non-null on this object, while packageId may be null on either side.
        return orderId.equals(that.orderId) && Objects.equals(packageId, that.packageId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so equal tasks share a hash. packageId is
        // transient, so a value set before save() is not part of the stored row.
        return Objects.hash(orderId, packageId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in exactly the order the Parcel constructor reads them; keep the two
        // methods in step when fields change. Transient fields are written here even though the
        // database skips them.
        dest.writeLong(id);
        dest.writeString(orderId);
        dest.writeLong(orderTimeoutSeconds);
        dest.writeLong(updateSeconds);
        dest.writeString(waybillStatus);
        dest.writeInt(waybillStatusCode);
        dest.writeString(waybillStatusDesc);
        dest.writeInt(orderPayType);
        dest.writeLong(storeId);
        dest.writeString(storeName);
        dest.writeString(storeTel);
        dest.writeString(storeAddr);
        dest.writeDouble(storeAddrLat);
        dest.writeDouble(storeAddrLon);
        dest.writeInt(packNum);
        dest.writeInt(shipmentType);
        dest.writeString(consigneeName);
        dest.writeString(consigneeRealName);
        dest.writeString(consigneePhone);
        dest.writeString(consigneeAddress);
        dest.writeDouble(consigneeAddrLat);
        dest.writeDouble(consigneeAddrLon);
        dest.writeLong(shipmentStartTime);
        dest.writeLong(shipmentEndTime);
        dest.writeString(remark);
        dest.writeLong(leftTime);
        dest.writeString(leftDistance);
        dest.writeTypedList(wares);
        dest.writeTypedList(orderPackageInfoList);
        dest.writeString(packageId);
        dest.writeLong(distributeTime);
        dest.writeLong(confirmedTaskTime);
        dest.writeLong(alreadySendTaskTime);
        dest.writeLong(rejectionTaskTime);
        dest.writeLong(returnTaskTime);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(uploadStatus);
        // flags is passed on to nested Parcelables. writeParcelable records the class name, which
        // readParcelable later uses to find the CREATOR.
        dest.writeParcelable(operationRecords, flags);
        dest.writeParcelable(mLatLng, flags);
        dest.writeInt(intercept);
        dest.writeString(interceptCode);
        dest.writeString(interceptReason);
        dest.writeString(confluenceCode);
        dest.writeString(roadAreaName);
        dest.writeDouble(deliveredLng);
        dest.writeDouble(deliveredLat);
        dest.writeDouble(deliveredDist);
        dest.writeInt(inCusPos);
        dest.writeLong(venderId);
        dest.writeString(venderName);
        dest.writeLong(acquisitionTime);
        dest.writeParcelable(extendProperty, flags);
        dest.writeString(storageTypeName);
        dest.writeInt(storageType);
        dest.writeString(deviceNo);
        dest.writeString(deviceInfo);
        dest.writeInt(isBinding);
        dest.writeByte((byte) (isSendSms ? 1 : 0));
        dest.writeString(orderIcon);
        dest.writeString(tradeType);
        dest.writeInt(productionType);
        dest.writeString(imageList);
        dest.writeInt(orderOrigin);
        dest.writeString(groupCode);
        dest.writeString(afterSalesRemark);
        dest.writeString(shipmentTime);
        dest.writeString(shipmentDate);
    }

    /**
     * Android uses this to rebuild tasks from a Parcel and to create arrays of them. Rebuilding
     * goes through the protected Parcel constructor.
     */
    public static final Creator<DeliveryTaskInfo> CREATOR = new Creator<DeliveryTaskInfo>() {
        @Override
        public DeliveryTaskInfo createFromParcel(Parcel in) {
            return new DeliveryTaskInfo(in);
        }

        @Override
        public DeliveryTaskInfo[] newArray(int size) {
            return new DeliveryTaskInfo[size];
        }
    };

    public void delete() {
        // Removes the stored row whose id matches this object's id.
        BoxStoreProvider.get().boxFor(DeliveryTaskInfo.class).remove(this);
    }

    public static void deleteByOrderId(String orderId) {
        Box<DeliveryTaskInfo> taskInfoBox = BoxStoreProvider.get().boxFor(DeliveryTaskInfo.class);
        // Looks the task up first and removes only that one row. Other rows with the same orderId
        // stay, and an unknown orderId changes nothing.
        DeliveryTaskInfo info = queryByOrderId(orderId);
        if (info != null) {
            taskInfoBox.remove(info);
        }
    }

    public static DeliveryTaskInfo queryByOrderId(String orderId) {
        // findFirst returns one matching row, or null when none matches, so callers must handle
        // null. If several rows share an orderId, only one of them is returned.
        return BoxStoreProvider.get().boxFor(DeliveryTaskInfo.class).query().equal(DeliveryTaskInfo_.orderId, orderId).build().findFirst();
    }

    public static void deleteAll() {
        // Clears every stored task at once, with no filter.
        BoxStoreProvider.get().boxFor(DeliveryTaskInfo.class).removeAll();
    }

    public static List<DeliveryTaskInfo> queryByProp(QueryConditionSetter<DeliveryTaskInfo> queryConditionSetter) {
        // The setter may add conditions or ordering to the builder before it is built. Passing
        // null gives an unfiltered query that returns every stored task. find() returns an empty
        // list, not null, when nothing matches.
        QueryBuilder<DeliveryTaskInfo> queryBuilder = BoxStoreProvider.get().boxFor(DeliveryTaskInfo.class).query();
        if (queryConditionSetter != null) {
            queryConditionSetter.onSet(queryBuilder);
        }
        return queryBuilder.build().find();
    }


    public int getShipmentType() {
        return shipmentType;
    }

    /**
     * 判断是否为送货上门订单.
     *
     * @return true--是  false--否
     */
    public boolean isDeliveryOrder() {
        // True only when shipmentType equals the id of SHIPMENT_DELIVERY.
        return shipmentType == OrderShipmentType.SHIPMENT_DELIVERY.id;
    }

    public void setShipmentType(int shipmentType) {
        this.shipmentType = shipmentType;
    }

    public String getAfterSalesRemark() {
        return afterSalesRemark;
    }

    public void setAfterSalesRemark(String afterSalesRemark) {
        this.afterSalesRemark = afterSalesRemark;
    }

    public String getShipmentTime() {
        return shipmentTime;
    }

    public String getShipmentAllTime() {
        // shipmentDate is parsed as epoch milliseconds, formatted as year-month-day in the
        // device's default time zone, and joined to shipmentTime with a space. A null, empty or
        // non-numeric date makes parseLong throw; the stack trace is printed and "unknown" is
        // returned. A null shipmentTime raises no error and appears as the text null.
        String shipmentAllTime = "unknown";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String strDate = simpleDateFormat.format(new Date(Long.parseLong(getShipmentDate())));
            return strDate + " " + getShipmentTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shipmentAllTime;
    }

    public void setShipmentTime(String shipmentTime) {
        this.shipmentTime = shipmentTime;
    }

    public String getShipmentDate() {
        return shipmentDate;
    }

    public void setShipmentDate(String shipmentDate) {
        this.shipmentDate = shipmentDate;
    }

    public boolean isExchangeOrPick() {
        // True for either the barter or the pick shipment type; every other value, delivery
        // included, gives false.
        if (shipmentType == OrderShipmentType.SHIPMENT_BARTER.id || shipmentType == OrderShipmentType.SHIPMENT_PICK.id) {
            return true;
        }
        return false;
    }

    public String getDoorServiceName() {
        // OrderShipmentType.getNameById turns the raw shipmentType into the name.
        return OrderShipmentType.getNameById(shipmentType);
    }

    public List<OrderPackageInfo> getOrderPackageInfoList() {
        return orderPackageInfoList;
    }

    public void setOrderPackageInfoList(List<OrderPackageInfo> orderPackageInfoList) {
        this.orderPackageInfoList = orderPackageInfoList;
    }

    @Override
    public String toString() {
        // Builds a log string from most fields, relying on each nested object's own toString.
        // packageId and storageType are left out, so two tasks that differ only in those fields
        // print the same.
        return "DeliveryTaskInfo{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", orderTimeoutSeconds=" + orderTimeoutSeconds +
                ", updateSeconds=" + updateSeconds +
                ", shipmentType=" + shipmentType +
                ", extendProperty=" + extendProperty +
                ", operationRecords=" + operationRecords +
                ", wares=" + wares +
                ", waybillStatus='" + waybillStatus + '\'' +
                ", waybillStatusCode=" + waybillStatusCode +
                ", waybillStatusDesc='" + waybillStatusDesc + '\'' +
                ", orderPayType=" + orderPayType +
                ", storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
                ", storeTel='" + storeTel + '\'' +
                ", storeAddr='" + storeAddr + '\'' +
                ", storeAddrLat=" + storeAddrLat +
                ", storeAddrLon=" + storeAddrLon +
                ", packNum=" + packNum +
                ", consigneeName='" + consigneeName + '\'' +
                ", consigneeRealName='" + consigneeRealName + '\'' +
                ", consigneePhone='" + consigneePhone + '\'' +
                ", consigneeAddress='" + consigneeAddress + '\'' +
                ", consigneeAddrLat=" + consigneeAddrLat +
                ", consigneeAddrLon=" + consigneeAddrLon +
                ", shipmentStartTime=" + shipmentStartTime +
                ", shipmentEndTime=" + shipmentEndTime +
                ", remark='" + remark + '\'' +
                ", leftTime=" + leftTime +
                ", leftDistance='" + leftDistance + '\'' +
                ", distributeTime=" + distributeTime +
                ", confirmedTaskTime=" + confirmedTaskTime +
                ", alreadySendTaskTime=" + alreadySendTaskTime +
                ", rejectionTaskTime=" + rejectionTaskTime +
                ", returnTaskTime=" + returnTaskTime +
                ", lastUpdateTime=" + lastUpdateTime +
                ", uploadStatus=" + uploadStatus +
                ", mLatLng=" + mLatLng +
                ", intercept=" + intercept +
                ", interceptCode='" + interceptCode + '\'' +
                ", interceptReason='" + interceptReason + '\'' +
                ", confluenceCode='" + confluenceCode + '\'' +
                ", roadAreaName='" + roadAreaName + '\'' +
                ", deliveredLng=" + deliveredLng +
                ", deliveredLat=" + deliveredLat +
                ", deliveredDist=" + deliveredDist +
                ", inCusPos=" + inCusPos +
                ", venderId=" + venderId +
                ", venderName='" + venderName + '\'' +
                ", acquisitionTime=" + acquisitionTime +
                ", storageTypeName='" + storageTypeName + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", isBinding=" + isBinding +
                ", isSendSms=" + isSendSms +
                ", orderIcon='" + orderIcon + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", productionType=" + productionType +
                ", imageList='" + imageList + '\'' +
                ", orderOrigin=" + orderOrigin +
                ", groupCode='" + groupCode + '\'' +
                ", afterSalesRemark='" + afterSalesRemark + '\'' +
                ", shipmentTime='" + shipmentTime + '\'' +
                ", shipmentDate='" + shipmentDate + '\'' +
                ", orderPackageInfoList=" + orderPackageInfoList +
                '}';
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        // packageId takes part in equals and hashCode, so changing it on an object already in a
        // hash-based set or used as a map key leaves the object in the wrong bucket.
        this.packageId = packageId;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public boolean needNotCool() {
        // Storage types 1 and below, including 0 when nothing was set, count as not needing cold
        // handling. Values 2, 3 and anything larger return false.
        return storageType <= 1;
    }

    public String getCoolFlag() {
        // Type 2 maps to the freeze hint and type 3 to the cool hint, both read from app resources
        // through DMSApp's context. Every other value gives an empty string, including values
        // above 3, for which needNotCool is also false.
        if (storageType == 2)
            return DMSApp.getContext().getString(R.string.hint_freeze);
        else if (storageType == 3)
            return DMSApp.getContext().getString(R.string.hint_cool);
        return "";
    }
}
