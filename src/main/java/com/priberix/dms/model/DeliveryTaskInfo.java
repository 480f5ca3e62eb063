/*
 * Holds one delivery task as a LitePal row that can also be passed between Android components as a
 * Parcel. A task reaches memory in one of three ways: through setters, through the Parcel
 * constructor, or through a database load followed by fillAssociatedModel(). The Parcel
 * constructor reads values in exactly the order writeToParcel() writes them. fillAssociatedModel()
 * pulls invoice, payment, card, ware and operation-record rows keyed by deliverytaskinfo_id.
 * save() inserts those children before the task row, while update() refreshes the operation record
 * and then the task row matched by orderId. getLatLng() and getAmapMarker() share a position
 * cached on first use, and equals() and hashCode() depend only on orderId.
 */
package com.priberix.dms.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.util.BaseObjIdHelper;
import com.priberix.dms.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * Persistent, parcelable record of one delivery task: order and payment data, store and customer
 * contacts and coordinates, task timestamps, interception and key-binding state, plus child lists
 * kept in their own tables.
 */
@SuppressWarnings("unused")
public class DeliveryTaskInfo extends DataSupport implements Parcelable {

    /**
     * Used as the log tag in update() and as the seed of hashCode(), so changing this string
     * changes every task's hash value.
     */
    private static final String TAG = "DeliveryTaskInfo";

    /**
     * Null-safe because the literal is the receiver: a null deliveryMode yields false instead of
     * throwing, and only the exact string "23" matches, so "023" or " 23" do not.
     */
    public static boolean isLS(String deliveryMode) {
        return "23".equals(deliveryMode);
    }

    /**
     * Starts at -1 so an unset timeout can be told apart from a zero timeout; the Parcel
     * constructor overwrites it with whatever the sender held, including -1.
     */
    private long orderTimeoutSeconds = -1L;  // 超时时间(秒)

    /**
     * Unique in the table; update() matches rows with "orderId=" plus this value, and equals() and
     * hashCode() treat it as the whole identity of a task.
     */
    @Column(unique = true)
    private long orderId;
    private String orderStatus;
    /**
     * Numeric status compared by isTaskStatus(); orderStatus holds the text form, and the two are
     * set independently, so nothing here keeps them in step.
     */
    private int orderStatusCode;
    private int orderPayType;
    /**
     * Single related row: save() stores it only when its invoice type is non-empty, and
     * fillAssociatedModel() reloads the first matching row.
     */
    private InvoiceInfo invoiceInfo;

    // 门店信息
    private int erpStoreId;
    private String erpStoreName;// 门店名称
    private String erpStoreTel;
    private String erpStoreAddr;// 门店地址
    private double erpStoreAddrLat;
    private double erpStoreAddrLon;

    // 客户信息
    private long totalPrice;
    private int totalNum;
    private String customerName;// 客户姓名
    private String customerTel; // 电话
    private String customerAddr; // 街道地址
    private double customerAddrLat;// 纬度
    private double customerAddrLon;// 经度
    private long deliveryStartTime;
    private long deliveryEndTime;
    private String remark;
    private String orderRemark;  // 客户订单备注
    private long leftTime;  // 剩余配送时间
    private String leftDistance;
    private long orderPrice;
    private long receivableAmount;

    /**
     * These three lists live in their own tables keyed by deliverytaskinfo_id; save() inserts
     * their items and fillAssociatedModel() replaces these fields with the query results.
     */
    private List<PayType> collectionModeList; // 商品收款方式
    private List<CardType> cardCollectionModeList; // 银行卡 收款方式
    private List<Ware> wares;

    // 任务时间节点
    private long receiveTaskTime;  //领取任务时间戳
    private long confirmedTaskTime;  //确认任务时间戳
    private long alreadySendTaskTime;  //已送达任务时间戳
    private long rejectionTaskTime;  //拒收任务时间戳
    private long returnTaskTime;  //退回任务时间戳
    private long taskPayTime;  //任务支付时间戳(收款时间)

    // 表单时间列表
    private List<String> redeliverDateList;
    /**
     * Column form of redeliverDateList. save() builds it from the list and fillAssociatedModel()
     * builds the list from it, so between those calls the two can differ.
     */
    private String redeliverDateString;  // 重配日期

    // 是否已经确认
    private int isConfirm;

    // 任务最后一次更新时间
    private long lastUpdateTime;

    //任务上传操作记录
    private int uploadStatus;

    //任务关联的表单信息
    private OperationRecords operationRecords;

    // 地图标记相关字段
    public LatLng mLatLng;
    /**
     * Both map fields are caches filled on the first call of getLatLng() or getAmapMarker() and
     * never reset in this class; neither is written to the Parcel, so a rebuilt copy computes them
     * anew.
     */
    public MarkerOptions mMarkerOptions;

    //任务外卖订单是否拦截
    private int intercept; //任务拦截状态
    private String interceptCode; //任务拦截代码
    private String interceptReason; //任务拦截原因

    //任务商品架位号
    private String shelfNum;
    private String roadAreaName;

    private int paymentType;  // 支付类型
    private double deliveredLng;
    private double deliveredLat;
    private double deliveredDist;
    private int inCusPos;
    private long venderId;
    private String aliPayUrl;
    private String wxPayUrl;
    private long acquisitionTime;
    private int cusLevel;//用户等级
    private String cusLevelImg;//用户等级图标
    private String cusLevelName;//用户等级名称
    private String storageTypeName;

    //key信息
    private String deviceNo;
    private String deviceInfo;

    private int isBinding;//是否绑定key 0未绑定,1 绑定

    /**
     * Sent through the Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isSendSms;//是否发送到货短信提示客户


    private String orderIcon;  // 订单图标


    private String tradeType;  //订单分类，second：二方 ，三方 "third"：三方 ，默认二方
    private int productionType;// 生产类型
    private String imageList;  // 图片列表
    private String customerRealName;  // 客户姓名
    private int orderOrigin;  // 订单来源
    private String groupCode;//订单隔离code

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public boolean isSendSms() {
        return isSendSms;
    }

    public void setSendSms(boolean sendSms) {
        isSendSms = sendSms;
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

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getStorageTypeName() {
        return storageTypeName;
    }

    public void setStorageTypeName(String storageTypeName) {
        this.storageTypeName = storageTypeName;
    }

    public String getAliPayUrl() {
        return aliPayUrl;
    }

    public void setAliPayUrl(String aliPayUrl) {
        this.aliPayUrl = aliPayUrl;
    }

    public String getWxPayUrl() {
        return wxPayUrl;
    }

    public void setWxPayUrl(String wxPayUrl) {
        this.wxPayUrl = wxPayUrl;
    }

    public long getAcquisitionTime() {
        return acquisitionTime;
    }

    public void setAcquisitionTime(long acquisitionTime) {
        this.acquisitionTime = acquisitionTime;
    }

    public int getCusLevel() {
        return cusLevel;
    }

    public void setCusLevel(int cusLevel) {
        this.cusLevel = cusLevel;
    }

    public String getCusLevelImg() {
        return cusLevelImg;
    }

    public void setCusLevelImg(String cusLevelImg) {
        this.cusLevelImg = cusLevelImg;
    }

    public String getCusLevelName() {
        return cusLevelName;
    }

    public void setCusLevelName(String cusLevelName) {
        this.cusLevelName = cusLevelName;
    }

    /**
     * No-argument constructor for new tasks and for the ORM when it builds objects from rows; it
     * leaves orderTimeoutSeconds at -1 and every list field null.
     */
    public DeliveryTaskInfo() {
        super();
    }

    /**
     * Rebuilds a task from a Parcel by reading values in the exact sequence writeToParcel() wrote
     * them. Parcel stores no field names, so one read out of place shifts every later value.
     */
    public DeliveryTaskInfo(Parcel in) {
        // Restores the row id through BaseObjIdHelper, so fillAssociatedModel() and
        // updateReceivableAmount() on the copy still address the sender's row rather than row 0.
        BaseObjIdHelper.setBaseObjId(this, in.readLong());
        orderId = in.readLong();
        setOrderTimeoutSeconds(in.readLong());
        orderStatus = in.readString();
        setOrderStatusCode(in.readInt());
        setOrderPayType(in.readInt());
        setInvoiceInfo(in.readParcelable(InvoiceInfo.class.getClassLoader()));

        setErpStoreId(in.readInt());
        setErpStoreName(in.readString());
        setErpStoreTel(in.readString());
        setErpStoreAddr(in.readString());
        setErpStoreAddrLat(in.readDouble());
        setErpStoreAddrLon(in.readDouble());

        setTotalPrice(in.readLong());
        setTotalNum(in.readInt());
        customerName = in.readString();
        setCustomerTel(in.readString());
        setCustomerAddr(in.readString());

        setCustomerAddrLat(in.readDouble());
        setCustomerAddrLon(in.readDouble());

        deliveryStartTime = in.readLong();
        deliveryEndTime = in.readLong();
        remark = in.readString();
        setOrderRemark(in.readString());

        setLeftTime(in.readLong());
        setLeftDistance(in.readString());
        setOrderPrice(in.readLong());
        setReceivableAmount(in.readLong());

        // The list fields have no initializer, so each of these checks creates a fresh list that
        // readList() then fills. A list written as null on the sending side arrives here as an
        // empty, non-null list.
        if (null == collectionModeList) {
            collectionModeList = new ArrayList<PayType>();
        }
        in.readList(collectionModeList, PayType.class.getClassLoader());

        if (null == cardCollectionModeList) {
            cardCollectionModeList = new ArrayList<CardType>();
        }
        in.readList(cardCollectionModeList, CardType.class.getClassLoader());

        if (null == wares) {
            wares = new ArrayList<>();
        }
        in.readList(wares, Ware.class.getClassLoader());

        receiveTaskTime = in.readLong();
        confirmedTaskTime = in.readLong();
        alreadySendTaskTime = in.readLong();
        rejectionTaskTime = in.readLong();
        returnTaskTime = in.readLong();
        taskPayTime = in.readLong();

        // Only the date list travels; redeliverDateString is not parcelled, so it stays null on
        // the receiving side until save() rebuilds it from the list.
        if (null == redeliverDateList) {
            redeliverDateList = new ArrayList<String>();
        }
        in.readStringList(redeliverDateList);

        isConfirm = in.readInt();

        lastUpdateTime = in.readLong();

        uploadStatus = in.readInt();

        intercept = in.readInt();
        interceptCode = in.readString();
        interceptReason = in.readString();

        shelfNum = in.readString();

        roadAreaName = in.readString();

        setPaymentType(in.readInt());
        // Read directly into the field; a record written as null by writeParcelable() comes back
        // as null.
        operationRecords = in.readParcelable(OperationRecords.class.getClassLoader());
        setDeliveredLng(in.readDouble());
        setDeliveredLat(in.readDouble());
        setDeliveredDist(in.readDouble());
        setInCusPos(in.readInt());
        setVenderId(in.readLong());
        setAliPayUrl(in.readString());
        setWxPayUrl(in.readString());
        setAcquisitionTime(in.readLong());
        setCusLevel(in.readInt());
        setCusLevelImg(in.readString());
        setCusLevelName(in.readString());
        setStorageTypeName(in.readString());
        setDeviceNo(in.readString());
        setDeviceInfo(in.readString());
        setIsBinding(in.readInt());
        // Reads the single byte written for isSendSms; any non-zero value means true.
        setSendSms(in.readByte() != 0);

        setOrderIcon(in.readString());

        setTradeType(in.readString());

        setProductionType(in.readInt());
        setImageList(in.readString());
        setCustomerRealName(in.readString());
        setOrderOrigin(in.readInt());
        setGroupCode(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The row id goes first so the constructor can restore it before anything else. Every
        // following write must keep the same position and type as its read, for example isSendSms
        // as one byte.
        dest.writeLong(getBaseObjId());
        dest.writeLong(orderId);
        dest.writeLong(getOrderTimeoutSeconds());
        dest.writeString(orderStatus);
        dest.writeInt(getOrderStatusCode());
        dest.writeInt(getOrderPayType());
        // Nested objects are written with flags 0; a null invoice is written as null and read back
        // as null.
        dest.writeParcelable(getInvoiceInfo(), 0);

        dest.writeInt(getErpStoreId());
        dest.writeString(getErpStoreName());
        dest.writeString(getErpStoreTel());
        dest.writeString(getErpStoreAddr());
        dest.writeDouble(getErpStoreAddrLat());
        dest.writeDouble(getErpStoreAddrLon());

        dest.writeLong(totalPrice);
        dest.writeInt(totalNum);
        dest.writeString(customerName);
        dest.writeString(getCustomerTel());
        dest.writeString(getCustomerAddr());
        dest.writeDouble(getCustomerAddrLat());
        dest.writeDouble(getCustomerAddrLon());

        dest.writeLong(deliveryStartTime);
        dest.writeLong(deliveryEndTime);
        dest.writeString(remark);
        // Writes the raw field rather than getOrderRemark(), so a null or empty remark reaches the
        // receiver unchanged instead of as "--".
        dest.writeString(orderRemark);

        dest.writeLong(getLeftTime());
        dest.writeString(getLeftDistance());
        dest.writeLong(getOrderPrice());
        dest.writeLong(getReceivableAmount());
        // writeList() sends each element through Parcel's generic value writer, so elements must
        // be of a type Parcel supports, such as Parcelable; a null list is written as length -1.
        dest.writeList(collectionModeList); // 写入list数据
        dest.writeList(cardCollectionModeList); // 写入list数据
        dest.writeList(wares); // 写入list数据

        dest.writeLong(receiveTaskTime);
        dest.writeLong(confirmedTaskTime);
        dest.writeLong(alreadySendTaskTime);
        dest.writeLong(rejectionTaskTime);
        dest.writeLong(returnTaskTime);
        dest.writeLong(taskPayTime);

        dest.writeStringList(redeliverDateList); // 写入list数据

        dest.writeInt(isConfirm);

        dest.writeLong(lastUpdateTime);
        dest.writeInt(uploadStatus);
        dest.writeInt(intercept);
        dest.writeString(interceptCode);
        dest.writeString(interceptReason);
        dest.writeString(shelfNum);

        dest.writeString(roadAreaName);

        dest.writeInt(getPaymentType());
        dest.writeParcelable(operationRecords, 0);
        dest.writeDouble(getDeliveredLng());
        dest.writeDouble(getDeliveredLat());
        dest.writeDouble(getDeliveredDist());
        dest.writeInt(getInCusPos());
        dest.writeLong(getVenderId());
        dest.writeString(getAliPayUrl());

        dest.writeString(getWxPayUrl());
        dest.writeLong(getAcquisitionTime());
        dest.writeInt(getCusLevel());
        dest.writeString(getCusLevelImg());
        dest.writeString(getCusLevelName());
        dest.writeString(getStorageTypeName());
        dest.writeString(getDeviceNo());
        dest.writeString(getDeviceInfo());
        dest.writeInt(getIsBinding());

        dest.writeByte((byte) (isSendSms() ? 1 : 0));

        dest.writeString(getOrderIcon());

        dest.writeString(getTradeType());

        dest.writeInt(getProductionType());
        dest.writeString(getImageList());
        dest.writeString(getCustomerRealName());
        dest.writeInt(getOrderOrigin());
        // groupCode is the last value written. A new field must be appended after it here and read
        // after setGroupCode() in the Parcel constructor.
        dest.writeString(getGroupCode());
    }


    public String getTradeType() {
        return tradeType;
    }

    /**
     * 订单分类，second：二方 ，三方 "third"：三方 ，默认二方
     *
     * @param tradeType ：二方second，三方third
     */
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

    public String getCustomerRealName() {
        return customerRealName;
    }

    public void setCustomerRealName(String customerRealName) {
        this.customerRealName = customerRealName;
    }

    public int getOrderOrigin() {
        return orderOrigin;
    }

    public void setOrderOrigin(int orderOrigin) {
        this.orderOrigin = orderOrigin;
    }

    @Override
    public int hashCode() {
        // Adds the int hash of TAG to the long orderId and keeps the low 32 bits of the long sum.
        // If TAG.hashCode() were h, orderId 5 would give h + 5, while ids that differ by 2^32
        // share a hash and are told apart by equals(). Equal orderIds always give equal hashes,
        // matching equals().
        return (int) ((TAG.hashCode() + orderId));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires exactly the same class, so an instance of a subclass never equals a
        // DeliveryTaskInfo. Two objects of this class with the same orderId are equal whatever
        // their other fields hold.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DeliveryTaskInfo other = (DeliveryTaskInfo) obj;
        if (this.orderId != other.orderId) {
            return false;
        }

        return true;
    }

    /**
     * Loads child rows whose deliverytaskinfo_id equals this task's row id into the in-memory
     * fields. Call it after reading a task from the database and before using its invoice, lists
     * or record. For the invoice and the operation record only the first row is taken, and an
     * empty result keeps the current value. The three lists are always replaced by the query
     * result.
     */
    public void fillAssociatedModel() {
        List<InvoiceInfo> invoiceInfoList = DataSupport.where("deliverytaskinfo_id = ?",
                String.valueOf(getBaseObjId())).find(InvoiceInfo.class);
        if (invoiceInfoList != null && invoiceInfoList.size() > 0) {
            invoiceInfo = invoiceInfoList.get(0);
        }

        collectionModeList = DataSupport.where("deliverytaskinfo_id = ?", String.valueOf(getBaseObjId())).find(PayType.class);
        cardCollectionModeList = DataSupport.where("deliverytaskinfo_id = ?", String.valueOf(getBaseObjId())).find(CardType.class);
        wares = DataSupport.where("deliverytaskinfo_id = ?", String.valueOf(getBaseObjId())).find(Ware.class);
        // Rebuilds the date list from the stored string, the reverse of the conversion done at the
        // start of save().
        redeliverDateList = TimeUtils.convertString2List(redeliverDateString);

        List<OperationRecords> deliveredRecords = DataSupport.where("deliverytaskinfo_id = ?",
                String.valueOf(getBaseObjId())).find(OperationRecords.class);
        if (deliveredRecords != null && deliveredRecords.size() > 0) {
            operationRecords = deliveredRecords.get(0);
        }
    }

    /**
     * Merges a newly entered record into the task. With no record held yet, the argument object
     * itself is kept. Otherwise only the rejection and redelivery fields are copied into the held
     * record, so its row id and other fields stay as they were. In that branch the argument must
     * not be null.
     */
    public void fillOperationRecords(OperationRecords operationRecords) {
        if (this.operationRecords == null) {
            this.operationRecords = operationRecords;
        } else {
            // 拒收
            this.operationRecords.setRejectReasonKey(operationRecords.getRejectReasonKey());
            this.operationRecords.setRejectReason(operationRecords.getRejectReason());
            // 重配
            this.operationRecords.setRedeliverDate(operationRecords.getRedeliverDate());
            this.operationRecords.setRedeliverTimeKey(operationRecords.getRedeliverTimeKey());
            this.operationRecords.setRedeliverTime(operationRecords.getRedeliverTime());
            this.operationRecords.setRedeliverReasonKey(operationRecords.getRedeliverReasonKey());
            this.operationRecords.setRedeliverReason(operationRecords.getRedeliverReason());
            this.operationRecords.setRedeliverProcessTime(operationRecords.getRedeliverProcessTime());
        }
    }

    @Override
    public boolean save() {
        boolean success = true;
        synchronized (this) {
            redeliverDateString = TimeUtils.convertList2String(redeliverDateList); // save前先转一下

            if (collectionModeList != null && collectionModeList.size() > 0) {
                for(PayType payType : collectionModeList ){
                    BaseObjIdHelper.setBaseObjId(payType, 0L);
                    payType.save();
                }
            }
            if (cardCollectionModeList != null && cardCollectionModeList.size() > 0) {
                for(CardType cardType : cardCollectionModeList ) {
                    BaseObjIdHelper.setBaseObjId(cardType, 0L);
                    cardType.save();
                }
            }
            if (wares != null && wares.size() > 0) {
                for(Ware ware : wares ){
                    BaseObjIdHelper.setBaseObjId(ware, 0L);
                    ware.save();
                }
            }
            // An invoice whose type is null or empty is skipped entirely and does not affect the
            // result.
            if (invoiceInfo != null && !TextUtils.isEmpty(invoiceInfo.getInvoiceType())) {
                BaseObjIdHelper.setBaseObjId(invoiceInfo, 0L);
                success &= invoiceInfo.save();
            }
            // A missing record is replaced by an empty one, so every saved task gets a record row;
            // an existing record is reset to id 0 and inserted as a new row.
            if (operationRecords == null) {
                operationRecords = new OperationRecords();
            } else {
                BaseObjIdHelper.setBaseObjId(operationRecords, 0L);
            }
            success &= operationRecords.save();

            // The task row is written last. If an earlier invoice or record save returned false,
            // the result is false even when this save succeeds.
            success &= super.save();
        }
        return success;
    }

    /**
     * save() resets only the children's ids; without this reset, a task loaded from the database
     * would be updated in place by super.save() instead of inserted as a new row.
     */
    public void resetBaseObjIdForSave() {
        // 要先调一下这个方法再保存数据
        BaseObjIdHelper.setBaseObjId(this, 0L);
    }

    /**
     * Builds the marker once, positioned by getLatLng(); later calls return the same object and
     * ignore the flag, so the first caller decides whether the store or the customer position is
     * used.
     */
    public MarkerOptions getAmapMarker(boolean isShowCustomerAddr) {
        if (mMarkerOptions == null) {
            mMarkerOptions = new MarkerOptions();
            mMarkerOptions.position(getLatLng(isShowCustomerAddr));
        }
        return mMarkerOptions;
    }

    @Override
    public long getBaseObjId() {
        return super.getBaseObjId();
    }

    public List<Ware> getWares() {
        return wares;
    }

    public void setWares(List<Ware> wares) {
        this.wares = wares;
    }


    public String getOrderRemark() {
        // Never returns null or empty text: a missing remark reads as "--" for display, while the
        // field and the Parcel keep the raw value.
        return TextUtils.isEmpty(orderRemark) ? "--" : orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getLeftDistance() {
        return leftDistance;
    }

    public void setLeftDistance(String leftDistance) {
        this.leftDistance = leftDistance;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(long orderPrice) {
        this.orderPrice = orderPrice;
    }

    public long getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(long receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public List<PayType> getCollectionModeList() {
        return collectionModeList;
    }

    public void setCollectionModeList(List<PayType> collectionModeList) {
        this.collectionModeList = collectionModeList;
    }

    public List<CardType> getCardCollectionModeList() {
        return cardCollectionModeList;
    }

    public void setCardCollectionModeList(List<CardType> cardCollectionModeList) {
        this.cardCollectionModeList = cardCollectionModeList;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderStatusCode() {
        return orderStatusCode;
    }

    public void setOrderStatusCode(int orderStatusCode) {
        this.orderStatusCode = orderStatusCode;
    }

    public int getOrderPayType() {
        return orderPayType;
    }

    public void setOrderPayType(int orderPayType) {
        this.orderPayType = orderPayType;
    }

    public InvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public int getErpStoreId() {
        return erpStoreId;
    }

    public void setErpStoreId(int erpStoreId) {
        this.erpStoreId = erpStoreId;
    }

    public String getErpStoreName() {
        return erpStoreName;
    }

    public void setErpStoreName(String erpStoreName) {
        this.erpStoreName = erpStoreName;
    }

    public String getErpStoreTel() {
        return erpStoreTel;
    }

    public void setErpStoreTel(String erpStoreTel) {
        this.erpStoreTel = erpStoreTel;
    }

    public String getErpStoreAddr() {
        return erpStoreAddr;
    }

    public void setErpStoreAddr(String erpStoreAddr) {
        this.erpStoreAddr = erpStoreAddr;
    }

    public double getErpStoreAddrLat() {
        return erpStoreAddrLat;
    }

    public void setErpStoreAddrLat(double erpStoreAddrLat) {
        this.erpStoreAddrLat = erpStoreAddrLat;
    }

    public double getErpStoreAddrLon() {
        return erpStoreAddrLon;
    }

    public void setErpStoreAddrLon(double erpStoreAddrLon) {
        this.erpStoreAddrLon = erpStoreAddrLon;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    /**
     * Passes customerTel through AppUtils.getHidingTel() for display; the raw number stays in the
     * field and in toString().
     */
    public String getCustomerHidingTel() {
        return AppUtils.getHidingTel(customerTel);
    }

    public String getCustomerAddr() {
        return customerAddr;
    }

    public void setCustomerAddr(String customerAddr) {
        this.customerAddr = customerAddr;
    }

    public double getCustomerAddrLat() {
        return customerAddrLat;
    }

    public void setCustomerAddrLat(double customerAddrLat) {
        this.customerAddrLat = customerAddrLat;
    }

    public double getCustomerAddrLon() {
        return customerAddrLon;
    }

    public void setCustomerAddrLon(double customerAddrLon) {
        this.customerAddrLon = customerAddrLon;
    }

    public long getDeliveryStartTime() {
        return deliveryStartTime;
    }

    public void setDeliveryStartTime(long deliveryStartTime) {
        this.deliveryStartTime = deliveryStartTime;
    }

    public long getDeliveryEndTime() {
        return deliveryEndTime;
    }

    public void setDeliveryEndTime(long deliveryEndTime) {
        this.deliveryEndTime = deliveryEndTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getReceiveTaskTime() {
        return receiveTaskTime;
    }

    public void setReceiveTaskTime(long receiveTaskTime) {
        this.receiveTaskTime = receiveTaskTime;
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

    public long getTaskPayTime() {
        return taskPayTime;
    }

    public void setTaskPayTime(long taskPayTime) {
        this.taskPayTime = taskPayTime;
    }

    public List<String> getRedeliverDateList() {
        return redeliverDateList;
    }

    public void setRedeliverDateList(List<String> redeliverDateList) {
        this.redeliverDateList = redeliverDateList;
    }

    public String getRedeliverDateString() {
        return redeliverDateString;
    }

    public void setRedeliverDateString(String redeliverDateString) {
        this.redeliverDateString = redeliverDateString;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * True only when the given code equals the stored upload status exactly.
     */
    public boolean isUploadStatus(int status) {
        return status == uploadStatus;
    }

    public OperationRecords getOperationRecords() {
        return operationRecords;
    }

    public void setOperationRecords(OperationRecords operationRecords) {
        this.operationRecords = operationRecords;
    }

    /**
     * Compares against the numeric orderStatusCode, not the orderStatus text; the parameter shares
     * the text field's name but carries an int code.
     */
    public boolean isTaskStatus(int orderStatus) {
        return this.orderStatusCode == orderStatus;
    }

    /**
     * Computes the position once, from either the customer or the store coordinates, and caches
     * it. For example, a first call with false caches the store point, and a later call with true
     * still returns that store point. Coordinates set afterwards are not reflected.
     */
    public LatLng getLatLng(boolean isShowCustomerAddr) {
        if (mLatLng == null) {
            mLatLng = new LatLng(isShowCustomerAddr ? customerAddrLat : erpStoreAddrLat,
                    isShowCustomerAddr ? customerAddrLon : erpStoreAddrLon);
        }
        return mLatLng;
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

    public String getShelfNum() {
        return shelfNum;
    }

    public void setShelfNum(String shelfNum) {
        this.shelfNum = shelfNum;
    }

    public String getRoadAreaName() {
        return roadAreaName;
    }

    public void setRoadAreaName(String roadAreaName) {
        this.roadAreaName = roadAreaName;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public long getOrderTimeoutSeconds() {
        return orderTimeoutSeconds;
    }

    public void setOrderTimeoutSeconds(long orderTimeoutSeconds) {
        this.orderTimeoutSeconds = orderTimeoutSeconds;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    /**
     * 设置设备号
     * @param deviceNo
     */
    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 设置设备信息
     * @param deviceInfo
     */
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
    }

    public String getOrderIcon() {
        return orderIcon;
    }

    public void setOrderIcon(String orderIcon) {
        this.orderIcon = orderIcon;
    }

    @Override
    public String toString() {
        // Prints the nested invoice, record and lists through their own toString(), and the map
        // caches as null until they are built; customer name, phone and address appear in full.
        return "DeliveryTaskInfo{" +
                "orderId=" + orderId +
                ", orderStatus='" + orderStatus + '\'' +
                ", orderStatusCode=" + orderStatusCode +
                ", orderPayType=" + orderPayType +
                ", invoiceInfo=" + invoiceInfo +
                ", erpStoreId=" + erpStoreId +
                ", erpStoreName='" + erpStoreName + '\'' +
                ", erpStoreTel='" + erpStoreTel + '\'' +
                ", erpStoreAddr='" + erpStoreAddr + '\'' +
                ", erpStoreAddrLat=" + erpStoreAddrLat +
                ", erpStoreAddrLon=" + erpStoreAddrLon +
                ", totalPrice=" + totalPrice +
                ", totalNum=" + totalNum +
                ", customerName='" + customerName + '\'' +
                ", customerTel='" + customerTel + '\'' +
                ", customerAddr='" + customerAddr + '\'' +
                ", customerAddrLat=" + customerAddrLat +
                ", customerAddrLon=" + customerAddrLon +
                ", deliveryStartTime=" + deliveryStartTime +
                ", deliveryEndTime=" + deliveryEndTime +
                ", remark='" + remark + '\'' +
                ", orderRemark='" + orderRemark + '\'' +
                ", leftTime=" + leftTime +
                ", leftDistance='" + leftDistance + '\'' +
                ", orderPrice=" + orderPrice +
                ", receivableAmount=" + receivableAmount +
                ", collectionModeList=" + collectionModeList +
                ", cardCollectionModeList=" + cardCollectionModeList +
                ", wares=" + wares +
                ", receiveTaskTime=" + receiveTaskTime +
                ", confirmedTaskTime=" + confirmedTaskTime +
                ", alreadySendTaskTime=" + alreadySendTaskTime +
                ", rejectionTaskTime=" + rejectionTaskTime +
                ", returnTaskTime=" + returnTaskTime +
                ", taskPayTime=" + taskPayTime +
                ", redeliverDateList=" + redeliverDateList +
                ", isConfirm=" + isConfirm +
                ", lastUpdateTime=" + lastUpdateTime +
                ", redeliverDateString='" + redeliverDateString + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", operationRecords=" + operationRecords +
                ", mLatLng=" + mLatLng +
                ", mMarkerOptions=" + mMarkerOptions +
                ", intercept=" + intercept +
                ", interceptCode='" + interceptCode + '\'' +
                ", interceptReason='" + interceptReason + '\'' +
                ", shelfNum='" + shelfNum + '\'' +
                ", roadAreaName='" + roadAreaName + '\'' +
                ", paymentType=" + paymentType +
                ", deliveredLng=" + deliveredLng +
                ", deliveredLat=" + deliveredLat +
                ", deliveredDist=" + deliveredDist +
                ", inCusPos=" + inCusPos +
                ", venderId=" + venderId +
                ", aliPayUrl='" + aliPayUrl + '\'' +
                ", wxPayUrl='" + wxPayUrl + '\'' +
                ", acquisitionTime=" + acquisitionTime +
                ", cusLevel=" + cusLevel +
                ", cusLevelImg=" + cusLevelImg +
                ", cusLevelName=" + cusLevelName +
                ", storageTypeName=" + storageTypeName +
                ", deviceInfo=" + deviceInfo +
                ", deviceNo=" + deviceNo +
                ", isBinding=" + isBinding +
                ", isSendSms=" + isSendSms +
                ", orderIcon=" + orderIcon +
                ", tradeType=" + tradeType +
                ", productionType=" + productionType +
                ", imageList=" + imageList +
                ", customerRealName=" + customerRealName +
                ", orderOrigin=" + orderOrigin +
                '}';
    }

    /**
     * Required by Parcelable; createFromParcel() delegates to the Parcel constructor, so its
     * read-order rule applies to every copy made this way.
     */
    public static final Creator<DeliveryTaskInfo> CREATOR = new Creator<DeliveryTaskInfo>() {

        @Override
        public DeliveryTaskInfo createFromParcel(Parcel source) {
            return new DeliveryTaskInfo(source);
        }

        @Override
        public DeliveryTaskInfo[] newArray(int size) {
            // Returns an array of the requested length filled with null, as Parcel expects.
            return new DeliveryTaskInfo[size];
        }
    };

    /**
     * 更新数据库中的应收金额
     */
    public void updateReceivableAmount() {
        // Writes only the receivableAmount column of the row whose id is this task's row id and
        // leaves the other columns untouched, so call it only after the task has been saved and
        // has a non-zero id.
        ContentValues values = new ContentValues();
        values.put("receivableAmount", receivableAmount);
        this.update(DeliveryTaskInfo.class, values, getBaseObjId());
    }

    /**
     * Updates the saved task in place. First, the held operation record is updated by
     * deliverytaskinfo_id, and it is saved instead if that throws or matches no row. Then every
     * task row with this orderId gets this object's values; the ORM's updateAll skips fields
     * holding Java default values, so setting a field to 0 or null needs another route. Returns
     * the number of task rows changed.
     */
    public int update() {
        Logger.d(TAG, "update");
        if (operationRecords != null) {
            int updatedCount = 0;
            try{
                // The count of matched record rows; 0 means no record row is linked to this task
                // yet.
                updatedCount = operationRecords.updateAll("deliverytaskinfo_id=?", String.valueOf(getBaseObjId()));
            }catch (Exception e){
                // On an exception the record is saved and the count forced to 1, so the check
                // below does not save it a second time; a plain count of 0 instead leads to
                // exactly one save below.
                operationRecords.save();
                updatedCount = 1;
            }

            if (updatedCount <= 0) {
                operationRecords.save();
            }
        }
        // The condition is built from the long orderId, so it is always a plain number; because
        // orderId is unique, this normally changes at most one row.
        return this.updateAll("orderId=" + getOrderId());
    }

}
