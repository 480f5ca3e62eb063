package com.priberix.dms.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the message centre page (PageInfo.data); handed to the detail screen as a
 * Parcelable. readStatus 0 = unread; importantStatus 0 = normal.
 */
public class MessageData implements Parcelable {
    public int id;
    public String title;
    public int importantStatus;
    public int readStatus;
    public String pushTime;
    /** Text blocks and image URLs (entries starting with "http"), in display order. */
    public List<String> contentAndImgs = new ArrayList<>();

    public MessageData() {
    }

    protected MessageData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        importantStatus = in.readInt();
        readStatus = in.readInt();
        pushTime = in.readString();
        contentAndImgs = in.createStringArrayList();
    }

    /** The flag label shown beside the title: empty for a normal message. */
    public String getImportantStatus() {
        return importantStatus == 0 ? "" : DMSApp.getContext().getString(R.string.hint_important_info);
    }

    public String getPushTime() {
        return pushTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(importantStatus);
        dest.writeInt(readStatus);
        dest.writeString(pushTime);
        dest.writeStringList(contentAndImgs);
    }
}
