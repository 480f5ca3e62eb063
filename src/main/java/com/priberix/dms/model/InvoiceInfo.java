/*
 * Stores one invoice request (its type, title and content strings) as a LitePal row and passes it
 * between components as a Parcelable. Parceling writes the row id first and then the three
 * strings. The Parcel constructor reads them back in that order, so both sides must change
 * together.
 */
package com.priberix.dms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.util.BaseObjIdHelper;

import org.litepal.crud.DataSupport;

public class InvoiceInfo extends DataSupport implements Parcelable {
    private String invoiceType;            //发票的类型
    private String invoiceTitle;           //发票的抬头
    private String invoiceContent;         //发票的内容

    public static final Creator<InvoiceInfo> CREATOR = new Creator<InvoiceInfo>() {
        @Override
        public InvoiceInfo createFromParcel(Parcel in) {
            return new InvoiceInfo(in);
        }
        @Override
        public InvoiceInfo[] newArray(int size) {
            return new InvoiceInfo[size];
        }
    };

    public InvoiceInfo() {
    }

    public InvoiceInfo(Parcel source) {
        // Restores the row id that writeToParcel wrote first, so the copy keeps the row id of the
        // saved original.
        BaseObjIdHelper.setBaseObjId(this,source.readLong());
        this.invoiceType = source.readString();
        this.invoiceTitle = source.readString();
        this.invoiceContent = source.readString();
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The row id is written unconditionally, so the field order stays fixed whether or not the
        // row was ever saved.
        dest.writeLong(this.getBaseObjId());
        dest.writeString(this.invoiceType);
        dest.writeString(this.invoiceTitle);
        dest.writeString(this.invoiceContent);
    }
}
