package com.priberix.dms.model.location;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.annotation.apihint.Internal;

/**
* ObjectBox generated Cursor implementation for "LocInfo". 
* Note that this is a low level class: usually you should stick to Box and never use this class.
*/
public final class LocInfoCursor extends Cursor<LocInfo> {
    private final static LocInfo_.LocInfoIdGetter ID_GETTER = LocInfo_.__ID_GETTER;

    /**
     * Property ids are read once from LocInfo_ and must match the ids declared there, or put
     * writes into the wrong slots.
     */
    private final static int __ID_deliverId = LocInfo_.deliverId.id;
    private final static int __ID_lng = LocInfo_.lng.id;
    private final static int __ID_lat = LocInfo_.lat.id;
    private final static int __ID_time = LocInfo_.time.id;
    private final static int __ID_height = LocInfo_.height.id;
    private final static int __ID_upload = LocInfo_.upload.id;

    public LocInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LocInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(LocInfo entity) {
        String lng = entity.getLng();
        // An id of 0 tells the collect call to skip a slot, so a null string is left unwritten
        // instead of being stored.
        int __id3 = lng != null ? __ID_lng : 0;
        String lat = entity.getLat();
        int __id4 = lat != null ? __ID_lat : 0;
        String height = entity.getHeight();
        int __id6 = height != null ? __ID_height : 0;

        // The three strings fill three of the four string slots, and the fourth is passed as
        // 0/null. deliverId, time and upload go in the long slots, with upload stored as 1 or 0.
        // The returned id is assigned back to entity.id, so a new entity carries its assigned id
        // after put.
        return entity.id = collect313311(
                cursor, entity.id, 3,
                __id3, lng, __id4, lat, __id6, height, 0, null,
                __ID_deliverId, entity.deliverId, __ID_time, entity.getTime(), __ID_upload, entity.isUpload() ? 1 : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * LocInfo_.__CURSOR_FACTORY builds cursors through this factory.
     */
    @Internal
    static final class Factory implements CursorFactory<LocInfo> {
        @Override
        public Cursor<LocInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocInfoCursor(tx, cursor, boxStore);
        }
    }
}
