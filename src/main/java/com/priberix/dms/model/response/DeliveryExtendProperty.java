/*
 * Holds the extra order details of a delivery task, such as invoice data, prices, customer level,
 * area and group-buy batch, and can be packed into an Android Parcel or handled by Java
 * serialization. writeToParcel and the Parcel constructor move the nineteen fields in one fixed
 * order, and CREATOR is the static hook the Parcelable contract uses to rebuild an instance from a
 * Parcel. Getters and setters wrap most fields, and getOrderRemark substitutes a placeholder for
 * an empty remark.
 */
package com.priberix.dms.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class DeliveryExtendProperty implements Parcelable, Serializable {

    /**
     * 发票上的商品详细信息
     */
    public String invoiceContent;
    /**
     * 顾客类型名称
     */
    public String cusLevelName;
    /**
     * 商品合计
     */
    public int wareTotalPrice;
    /**
     * 应收总额
     */
    public int totalPrice;
    /**
     * 外部門店编码
     */
    public String externalStoreCode;
    /**
     * 订单备注
     */
    public String orderRemark;
    /**
     * 顾客类型
     */
    public int cusLevel;
    /**
     * 是否超出区域，1是 0不是
     */
    public int overstepAreaYn;
    /**
     * 是否开发票 0:不需要，1:需要
     */
    public int invoiceYn;
    /**
     * 订单拆分次数
     */
    public int splitTimes;
    /**
     * 区域id
     */
    public int areaId;
    /**
     * 顾客id
     */
    public int cusId;
    /**
     * 配送运费
     */
    public int freightFee;
    /**
     * 发票类型
     */
    public String invoiceType;
    /**
     * 订单金额
     */
    public int orderPrice;
    /**
     * 发票抬头
     */
    public String invoiceTitle;
    /**
     * 用户会员等级标识
     */
    public String cusLevelImg;
    /**
     * 总部拼团批次编号
     */
    public String groupBatchNum;
    /**
     * 总部拼团名称
     */
    public String groupName  = "示例总部社区拼团";

    /**
     * Leaves every field at null or 0 except groupName, which keeps its initializer text.
     */
    public DeliveryExtendProperty() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel is a flat
     * stream with no field names; swapping two reads, or adding a field on one side only, shifts
     * every later value into the wrong field.
     */
    protected DeliveryExtendProperty(Parcel in) {
        invoiceContent = in.readString();
        cusLevelName = in.readString();
        wareTotalPrice = in.readInt();
        totalPrice = in.readInt();
        externalStoreCode = in.readString();
        orderRemark = in.readString();
        cusLevel = in.readInt();
        overstepAreaYn = in.readInt();
        invoiceYn = in.readInt();
        splitTimes = in.readInt();
        areaId = in.readInt();
        cusId = in.readInt();
        freightFee = in.readInt();
        invoiceType = in.readString();
        orderPrice = in.readInt();
        invoiceTitle = in.readString();
        cusLevelImg = in.readString();
        groupBatchNum = in.readString();
        // Read last, this overwrites the default group name, so a source that was written with a
        // null groupName comes back as null rather than the default text.
        groupName = in.readString();
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an array of the requested size with every slot null.
     */
    public static final Creator<DeliveryExtendProperty> CREATOR = new Creator<DeliveryExtendProperty>() {
        @Override
        public DeliveryExtendProperty createFromParcel(Parcel in) {
            return new DeliveryExtendProperty(in);
        }

        @Override
        public DeliveryExtendProperty[] newArray(int size) {
            return new DeliveryExtendProperty[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor, so there are no special contents to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted, since every field is a String or an int written directly. This order
     * defines the layout the Parcel constructor reads back. For example, an extra writeInt placed
     * before totalPrice with no matching read would land in totalPrice, and every later value
     * would arrive one slot late.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoiceContent);
        dest.writeString(cusLevelName);
        dest.writeInt(wareTotalPrice);
        dest.writeInt(totalPrice);
        dest.writeString(externalStoreCode);
        dest.writeString(orderRemark);
        dest.writeInt(cusLevel);
        dest.writeInt(overstepAreaYn);
        dest.writeInt(invoiceYn);
        dest.writeInt(splitTimes);
        dest.writeInt(areaId);
        dest.writeInt(cusId);
        dest.writeInt(freightFee);
        dest.writeString(invoiceType);
        dest.writeInt(orderPrice);
        dest.writeString(invoiceTitle);
        dest.writeString(cusLevelImg);
        dest.writeString(groupBatchNum);
        dest.writeString(groupName);
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getCusLevelName() {
        return cusLevelName;
    }

    public void setCusLevelName(String cusLevelName) {
        this.cusLevelName = cusLevelName;
    }

    public int getWareTotalPrice() {
        return wareTotalPrice;
    }

    public void setWareTotalPrice(int wareTotalPrice) {
        this.wareTotalPrice = wareTotalPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getExternalStoreCode() {
        return externalStoreCode;
    }

    public void setExternalStoreCode(String externalStoreCode) {
        this.externalStoreCode = externalStoreCode;
    }

    /**
     * Returns "--" when the remark is null or empty, so display code always gets some text; the
     * raw field, as written to the Parcel and printed by toString, can still be null.
     */
    public String getOrderRemark() {
        return TextUtils.isEmpty(orderRemark)?"--":orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public int getCusLevel() {
        return cusLevel;
    }

    public void setCusLevel(int cusLevel) {
        this.cusLevel = cusLevel;
    }

    /**
     * The 0/1 meaning is only documented on the field; the getter and setter pass any other int
     * through unchanged.
     */
    public int getOverstepAreaYn() {
        return overstepAreaYn;
    }

    public void setOverstepAreaYn(int overstepAreaYn) {
        this.overstepAreaYn = overstepAreaYn;
    }

    public int getInvoiceYn() {
        return invoiceYn;
    }

    public void setInvoiceYn(int invoiceYn) {
        this.invoiceYn = invoiceYn;
    }

    public int getSplitTimes() {
        return splitTimes;
    }

    public void setSplitTimes(int splitTimes) {
        this.splitTimes = splitTimes;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getCusId() {
        return cusId;
    }

    public void setCusId(int cusId) {
        this.cusId = cusId;
    }

    public int getFreightFee() {
        return freightFee;
    }

    public void setFreightFee(int freightFee) {
        this.freightFee = freightFee;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getCusLevelImg() {
        return cusLevelImg;
    }

    public void setCusLevelImg(String cusLevelImg) {
        this.cusLevelImg = cusLevelImg;
    }

    /**
     * Lists the fields up to groupBatchNum and reads orderRemark raw rather than through its
     * placeholder-substituting getter.
     */
    @Override
    public String toString() {
        return "DeliveryExtendProperty{" +
                "invoiceContent='" + invoiceContent + '\'' +
                ", cusLevelName='" + cusLevelName + '\'' +
                ", wareTotalPrice=" + wareTotalPrice +
                ", totalPrice=" + totalPrice +
                ", externalStoreCode='" + externalStoreCode + '\'' +
                ", orderRemark='" + orderRemark + '\'' +
                ", cusLevel=" + cusLevel +
                ", overstepAreaYn=" + overstepAreaYn +
                ", invoiceYn=" + invoiceYn +
                ", splitTimes=" + splitTimes +
                ", areaId=" + areaId +
                ", cusId=" + cusId +
                ", freightFee=" + freightFee +
                ", invoiceType='" + invoiceType + '\'' +
                ", orderPrice=" + orderPrice +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", cusLevelImg='" + cusLevelImg + '\'' +
                ", groupBatchNum='" + groupBatchNum + '\'' +
                '}';
    }
}
