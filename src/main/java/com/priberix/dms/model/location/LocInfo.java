/*
 * GPS fixes are kept as ObjectBox rows until they are uploaded. save writes a row and keeps its
 * id, delete removes the row, and queryByProp fetches rows that match conditions the caller adds
 * to the query builder.
 */
package com.priberix.dms.model.location;

import com.priberix.dms.db.BoxStoreProvider;
import com.priberix.dms.db.QueryConditionSetter;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * A GPS fix waiting for upload, kept in ObjectBox (see LocInfo_ and LocInfoCursor).
 */
@Entity
public class LocInfo {

    @Id
    public long id;
    public long deliverId;
    public String lng;
    public String lat;
    public long time;
    public String height;
    /**
     * Marks whether this fix has been sent; nothing in this class changes it, so callers set it
     * and call save again.
     */
    public boolean upload;

    public long getDeliverId() {
        return deliverId;
    }

    public void setDeliverId(long deliverId) {
        this.deliverId = deliverId;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * Inserts (id 0) or updates the row; the id is kept for later saves and delete().
     */
    public synchronized boolean save() {
        // put returns the row id, and for a new object with id 0 ObjectBox assigns a fresh one.
        // Keeping that id here makes the next save update, and delete remove, that same row.
        // synchronized only serializes saves made on this one instance.
        id = BoxStoreProvider.get().boxFor(LocInfo.class).put(this);
        // Always true; the value does not report how put went.
        return true;
    }

    public void delete() {
        BoxStoreProvider.get().boxFor(LocInfo.class).remove(this);
    }

    /**
     * A null setter returns every stored fix.
     */
    public static List<LocInfo> queryByProp(QueryConditionSetter<LocInfo> setter) {
        QueryBuilder<LocInfo> builder = BoxStoreProvider.get().boxFor(LocInfo.class).query();
        if (setter != null) {
            // The setter adds its conditions before build, so they shape the query that find runs.
            setter.onSet(builder);
        }
        return builder.build().find();
    }
}
