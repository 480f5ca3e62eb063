/*
 * Stores, for one order id, two package lists in the shared store: the order's packages and the
 * ones already taken, each kept as a JSON string by the converter. Instances save and delete
 * themselves, and static helpers query or remove rows by order id or by conditions the caller
 * sets. Every method reaches the store through BoxStoreProvider, so init must have run first.
 */
package com.priberix.dms.db;

import com.priberix.dms.db.convert.OrderPkgInfoToStr;
import com.priberix.dms.model.response.OrderPackageInfo;

import io.objectbox.Box;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Entity
public class PackageCacheModel {
    @Id
    public long id;

    @Convert(converter = OrderPkgInfoToStr.class, dbType = String.class)
    public List<OrderPackageInfo> takeOrderPackageInfoList = new ArrayList<>();    //一个列表转string，一个string转列表；
    @Convert(converter = OrderPkgInfoToStr.class, dbType = String.class)
    public List<OrderPackageInfo> orderPackageInfoList = new ArrayList<>();
    public String orderId;

    /**
     * True once every package of the order appears in the taken list, compared with
     * OrderPackageInfo.equals; an empty order list counts as finished.
     */
    public boolean checkFinishTaken() {
        return takeOrderPackageInfoList.containsAll(orderPackageInfoList);
    }

    public void delete() {
        BoxStoreProvider.get().boxFor(PackageCacheModel.class).remove(this);
    }

    /**
     * put inserts when id is 0 and updates otherwise, and writing the assigned id back makes later
     * saves update the same row; the result is always true.
     */
    public synchronized boolean save() {
        this.id = BoxStoreProvider.get().boxFor(PackageCacheModel.class).put(this);
        return true;
    }

    /**
     * Removes at most one row, the first match of queryByOrderId, and does nothing when no row
     * matches.
     */
    public static void deleteByOrderId(String orderId) {
        Box<PackageCacheModel> box = BoxStoreProvider.get().boxFor(PackageCacheModel.class);
        PackageCacheModel model = queryByOrderId(orderId);
        if (model != null) {
            box.remove(model);
        }
    }

    /**
     * findFirst gives null when no row has this order id, and only one row when several do.
     */
    public static PackageCacheModel queryByOrderId(String orderId) {
        return BoxStoreProvider.get().boxFor(PackageCacheModel.class).query()
                .equal(PackageCacheModelMeta.orderId, orderId).build()
                .findFirst();
    }

    public static void deleteAll() {
        BoxStoreProvider.get().boxFor(PackageCacheModel.class).removeAll();
    }

    /**
     * With a null setter the query has no conditions and returns every cached row.
     */
    public static List<PackageCacheModel> queryByProp(QueryConditionSetter setter) {
        QueryBuilder<PackageCacheModel> builder = BoxStoreProvider.get().boxFor(PackageCacheModel.class).query();
        if (setter != null) {
            setter.onSet(builder);
        }
        return builder.build().find();

    }

    /**
     * Equality and hash use only orderId, so two caches of the same order compare equal whatever
     * their lists or ids.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PackageCacheModel that = (PackageCacheModel) o;
        return Objects.equals(orderId, that.orderId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderId);
    }
}
