/*
 * ObjectBox cursor that writes a DMSBasicData into the native store. put turns each list into its
 * String column with its own converter instance, then passes every column in a single
 * collect313311 call. Factory lets the metadata in DMSBasicData_ create a cursor for each
 * transaction. The property ids are read from DMSBasicData_, so the two classes have to agree.
 */
package com.priberix.dms.model.basic;

import com.priberix.dms.db.convert.ReasonListToString;
import com.priberix.dms.db.convert.StoreRedeliverListToString;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DMSBasicDataCursor extends Cursor<DMSBasicData> {
    private static final DMSBasicData_.DMSBasicDataIdGetter ID_GETTER = DMSBasicData_.__ID_GETTER;

    /**
     * Each list property has its own converter instance, owned by this cursor.
     */
    private final ReasonListToString refuseReasonsConverter = new ReasonListToString();
    private final ReasonListToString redeliverReasonsConverter = new ReasonListToString();
    private final StoreRedeliverListToString storeRedeliveryTimeListConverter = new StoreRedeliverListToString();
    private static final int __ID_refuseReasons = DMSBasicData_.refuseReasons.id;
    private static final int __ID_redeliverReasons = DMSBasicData_.redeliverReasons.id;
    private static final int __ID_storeRedeliveryTimeList = DMSBasicData_.storeRedeliveryTimeList.id;
    private static final int __ID_currentTimeMillis = DMSBasicData_.currentTimeMillis.id;


    public DMSBasicDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DMSBasicData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DMSBasicData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DMSBasicData entity) {
        List<Reason> refuseReasons = entity.getRefuseReasons();
        // A property id of 0 tells the native call to skip that slot, so nothing is written for a
        // null list. For example, a null refuseReasons gives __id3 = 0 and text7 = null.
        int __id3 = refuseReasons != null ? __ID_refuseReasons : 0;
        List<Reason> redeliverReasons = entity.getRedeliverReasons();
        int __id4 = redeliverReasons != null ? __ID_redeliverReasons : 0;
        List<StoreRedeliverTime> storeRedeliveryTimeList = entity.getStoreRedeliveryTimeList();
        int __id5 = storeRedeliveryTimeList != null ? __ID_storeRedeliveryTimeList : 0;

        // Conversion runs only when the property id is non-zero, so a converter never receives a
        // null list.
        String text7 = __id3 != 0 ? refuseReasonsConverter.convertToDatabaseValue(refuseReasons) : null;
        String text9 = __id4 != 0 ? redeliverReasonsConverter.convertToDatabaseValue(redeliverReasons) : null;
        String text11 = __id5 != 0 ? storeRedeliveryTimeListConverter.convertToDatabaseValue(storeRedeliveryTimeList) : null;
        // flags 3: first and complete put
        long id = collect313311(this.cursor, entity.id, 3,
                __id3, text7, __id4, text9, __id5, text11,
                0, null, __ID_currentTimeMillis, entity.getCurrentTimeMillis(), 0, 0L,
                0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Copies the id assigned by the store back onto the entity; this is how a new entity with
        // id 0 gets its id.
        entity.id = id;
        return id;
    }
    @Internal
    static final class Factory implements CursorFactory<DMSBasicData> {
        @Override
        public Cursor<DMSBasicData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // ObjectBox calls this when a transaction needs a cursor for this entity.
            return new DMSBasicDataCursor(tx, cursor, boxStore);
        }
    }

}
