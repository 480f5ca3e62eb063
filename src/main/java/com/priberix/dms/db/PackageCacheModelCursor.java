/*
 * Writes a cache row into the store. put converts each non-null list to a JSON string with its own
 * converter instance, then passes the order id and both strings, each paired with its property id,
 * to the native collect call, which returns the row id. The factory creates a cursor for a given
 * transaction and native cursor handle. The static property ids and id getter are read from
 * PackageCacheModelMeta, so the two classes must describe the same properties.
 */
package com.priberix.dms.db;

import com.priberix.dms.db.convert.OrderPkgInfoToStr;
import com.priberix.dms.model.response.OrderPackageInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class PackageCacheModelCursor extends Cursor<PackageCacheModel> {
    /**
     * Two separate converter instances, one per list field; both produce JSON through Gson.
     */
    private final OrderPkgInfoToStr takeOrderPackageInfoListConverter = new OrderPkgInfoToStr();
    private final OrderPkgInfoToStr orderPackageInfoListConverter = new OrderPkgInfoToStr();

    private static final PackageCacheModelMeta.PackageCacheModelIdGetter idGetter = PackageCacheModelMeta.idGetter;
    private static final int takeOrderPackageInfoListPropertyId = PackageCacheModelMeta.takeOrderPackageInfoList.id;
    private static final int orderPackageInfoListPropertyId = PackageCacheModelMeta.orderPackageInfoList.id;
    private static final int orderIdPropertyId = PackageCacheModelMeta.orderId.id;

    public PackageCacheModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PackageCacheModelMeta.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PackageCacheModel entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PackageCacheModel entity) {

        String orderId = entity.orderId;
        // A null value is paired with 0 in place of its property id; both lists below follow the
        // same pattern, and their converter is only called for non-null lists.
        int __id = orderId != null ? orderIdPropertyId : 0;

        List<OrderPackageInfo> takeOrderPackageInfoList = entity.takeOrderPackageInfoList;
        int takeOrderPackageInfoListOffset;
        if (takeOrderPackageInfoList != null) {
            takeOrderPackageInfoListOffset = takeOrderPackageInfoListPropertyId;
        } else {
            takeOrderPackageInfoListOffset = 0;
        }

        List<OrderPackageInfo> orderPackageInfoList = entity.orderPackageInfoList;
        int orderPackageInfoListOffset;
        if (orderPackageInfoList != null) {
            orderPackageInfoListOffset = orderPackageInfoListPropertyId;
        } else {
            orderPackageInfoListOffset = 0;
        }

        // The order id and the two JSON strings fill the string slots, while the remaining zeros
        // and nulls leave the other slots empty; passing entity.id lets an existing row be
        // updated, and 0 asks for a new id.
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id, orderId,
                takeOrderPackageInfoListOffset,
                takeOrderPackageInfoListOffset != 0 ? takeOrderPackageInfoListConverter.convertToDatabaseValue(takeOrderPackageInfoList) : null,
                orderPackageInfoListOffset,
                orderPackageInfoListOffset != 0 ? orderPackageInfoListConverter.convertToDatabaseValue(orderPackageInfoList) : null,
                0, null, 0, 0L,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Stored on the entity so it carries its row id; PackageCacheModel.save also assigns the
        // returned value.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Returned by the meta class as its cursor factory, so the store can build this cursor
     * whenever it opens one for the entity.
     */
    @Internal
    static final class Factory implements CursorFactory<PackageCacheModel> {
        @Override
        public Cursor<PackageCacheModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PackageCacheModelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
