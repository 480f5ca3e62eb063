/*
 * A push message that is stored as an ObjectBox entity and passed between Android components as a
 * Parcelable. Its ExtrasBean is kept in the database as one String column through
 * PushBeanPropertyToStr, while the Parcel form writes it as a nested Parcelable. The static
 * helpers build a query, let a QueryConditionSetter add conditions, and then either return or
 * remove the matches. save writes the object and keeps the ID that comes back.
 */
package com.priberix.dms.model.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.db.BoxStoreProvider;
import com.priberix.dms.db.QueryConditionSetter;
import com.priberix.dms.db.convert.PushBeanPropertyToStr;

import io.objectbox.Box;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.query.QueryBuilder;

import java.util.List;

@Entity
public class PushMessage implements Parcelable {

    /**
     * The ID is zero until the message is saved; save stores the ID that ObjectBox returns, so a
     * later save updates the same record.
     */
    @Id
    public long id;
    private String pushId;
    private String orderId;
    private String title;
    private String content;

    private long saveDate;

    /**
     * extras starts non-null, so getAction works on a fresh message; passing null to setExtras
     * makes getAction throw a NullPointerException.
     */
    @Convert(converter = PushBeanPropertyToStr.class, dbType = String.class)
    private ExtrasBean extras = new ExtrasBean();

    public PushMessage() {

    }


    public long getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }

    public ExtrasBean getExtras() {
        return extras;
    }

    public void setExtras(ExtrasBean extras) {
        this.extras = extras;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setWrapperPushId(String accountId) {
        // Prefixes the current pushId with the account: accountId "u1" and pushId "p9" give
        // "u1-p9". A null pushId gives "u1-null", and each further call adds another prefix.
        this.pushId = accountId + "-" + this.pushId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ActionBean getAction() {
        return getExtras().getAction();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "pushId=" + pushId +
                ", orderId='" + orderId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", extras=" + extras +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor; saveDate is not written, so an
        // unparceled copy has saveDate 0.
        dest.writeLong(this.id);
        dest.writeString(this.pushId);
        dest.writeString(this.orderId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeParcelable(this.extras, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected PushMessage(Parcel in) {
        this.id = in.readLong();
        this.pushId = in.readString();
        this.orderId = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.extras = in.readParcelable(ExtrasBean.class.getClassLoader());
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /*********************** 数据库操作 **************************/

    public void save() {
        // An id of 0 makes ObjectBox insert the object and assign a new ID; a nonzero id
        // overwrites that record.
        id = BoxStoreProvider.get().boxFor(PushMessage.class).put(this);
    }

    public static List<PushMessage> queryByProp(QueryConditionSetter list) {
        QueryBuilder query = BoxStoreProvider.get().boxFor(PushMessage.class).query();
        // A null setter adds no conditions, so every stored PushMessage is returned.
        if (list != null) {
            list.onSet(query);
        }
        return query.build().find();
    }

    public static void deleteByProp(QueryConditionSetter list) {
        Box<PushMessage> box = BoxStoreProvider.get().boxFor(PushMessage.class);
        // Removal goes through the same query, so a null setter deletes every stored PushMessage.
        List<PushMessage> messageList = queryByProp(list);
        if (messageList != null) {
            box.remove(messageList);
        }
    }
}
