/*
 * ObjectBox entity that caches refuse reasons, redeliver reasons, per-store redelivery time lists
 * and a timestamp recording when the time list changed. Each list is stored as one String column,
 * and the converter named in its @Convert does the conversion. The static helpers act on the whole
 * box. A record is written back through save, and every save* variant calls save. The reason
 * setters stamp a type on each Reason before it is stored.
 */
package com.priberix.dms.model.basic;

import com.priberix.dms.db.BoxStoreProvider;
import com.priberix.dms.db.convert.ReasonListToString;
import com.priberix.dms.db.convert.StoreRedeliverListToString;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.List;

/**
 * @Description:    操作枚举存储表
 */
@Entity
public class DMSBasicData {

    private static final String TAG = "DMSBasicData";

    /**
     * 表id
     */
    @Id()
    public long id;

    /**
     * 拒单原因
     */
    @Convert(converter = ReasonListToString.class, dbType = String.class)
    private List<Reason> refuseReasons;

    @Convert(converter = ReasonListToString.class, dbType = String.class)
    private List<Reason> redeliverReasons;

    /**
     * 配送时间集合
     */
    @Convert(converter = StoreRedeliverListToString.class, dbType = String.class)
    private List<StoreRedeliverTime> storeRedeliveryTimeList;


    /**
     * 配送时间集合时用于标记的用作配送时间集合的修改时间
     * 时间戳
     */
    private long currentTimeMillis = 0;


    /**
     * 获取第一条数据
     */
    public static DMSBasicData queryFirst() {
        // Takes the first record with no ordering; findFirst returns null when the box is empty.
        return BoxStoreProvider.get().boxFor(DMSBasicData.class).query().build().findFirst();
    }

    /**
     * 删除全部数据
     */
    public static void deleteAll() {
        BoxStoreProvider.get().boxFor(DMSBasicData.class).removeAll();
    }

    public synchronized boolean save() {
        // put inserts when id is 0 and updates otherwise. Writing the returned id back makes the
        // next save update the same row instead of adding a new one.
        id = BoxStoreProvider.get().boxFor(DMSBasicData.class).put(this);
        return true;
    }

    /**
     * 保存拿过来的currentTimeMillis
     */
    public synchronized boolean saveCurrentTimeMillis() {
        // Only calls save, so the timestamp is written together with every other field.
        save();
        return true;
    }

    public synchronized boolean saveReDoData() {
        save();
        return true;
    }

    public synchronized boolean saveRefuseData() {
        save();
        return true;
    }


    /**
     * 拒单原因
     */
    public List<Reason> getRefuseReasons() {
        return refuseReasons;
    }

    public void setRefuseReasons(List<Reason> refuseReasons) {
        if (refuseReasons != null && refuseReasons.size() > 0) {
            for (Reason reason : refuseReasons) {
                // Stamps each reason with type 1, changing the objects in the caller's list in
                // place. A null or empty list skips the loop and is stored as given.
                reason.setType(1);
            }
        }
        this.refuseReasons = refuseReasons;
    }

    public List<Reason> getRedeliverReasons() {
        return redeliverReasons;
    }

    public void setRedeliverReasons(List<Reason> redeliverReasons) {
        if (redeliverReasons != null && redeliverReasons.size() > 0) {
            for (Reason reason : redeliverReasons) {
                // Stamps type 2 instead of the refuse reasons' 1, although both lists go through
                // the same ReasonListToString converter.
                reason.setType(2);
            }
        }
        this.redeliverReasons = redeliverReasons;
    }

    public List<StoreRedeliverTime> getStoreRedeliveryTimeList() {
        return storeRedeliveryTimeList;
    }

    public void setStoreRedeliveryTimeList(List<StoreRedeliverTime> storeRedeliveryTimeList) {
        this.storeRedeliveryTimeList = storeRedeliveryTimeList;
    }

    /**
     * 存储存入的 currentTimeMillis 时间戳
     */
    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }


    @Override
    public String toString() {
        return "DMSBasicData{" +
                "refuseReasons=" + refuseReasons +
                ", redeliverReasons=" + redeliverReasons +
                ", storeRedeliveryTimeList=" + storeRedeliveryTimeList +
                ", currentTimeMillis=" + currentTimeMillis +
                '}';
    }
}
