/*
 * Writes PushMessage objects into ObjectBox through two native collect calls. It uses property IDs
 * cached from PushMessage_ and a converter that turns an ExtrasBean into its String column. The
 * Factory gives PushMessage_ a way to build this cursor for a transaction.
 */
package com.priberix.dms.model.push;

import com.priberix.dms.db.convert.PushBeanPropertyToStr;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class PushMessageCursor extends Cursor<PushMessage> {

    /**
     * Each cursor has one converter, which turns the ExtrasBean into the String value stored in
     * the extras column.
     */
    private final PushBeanPropertyToStr extrasConverter = new PushBeanPropertyToStr();

    /**
     * Reads the entity's public id field.
     */
    private static final PushMessage_.PushMessageIdGetter ID_GETTER = PushMessage_.__ID_GETTER;

    /**
     * These property IDs are read from PushMessage_, so they always match the IDs declared there.
     */
    private final static int __ID_pushId = PushMessage_.pushId.id;
    private final static int __ID_orderId = PushMessage_.orderId.id;
    private final static int __ID_title = PushMessage_.title.id;
    private final static int __ID_content = PushMessage_.content.id;
    private final static int __ID_saveDate = PushMessage_.saveDate.id;
    private final static int __ID_extras = PushMessage_.extras.id;

    public PushMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PushMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PushMessage entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PushMessage entity) {
        String pushId = entity.getPushId();
        // A null value passes 0 in place of its property ID, which is the same 0 and null pair
        // used to fill the unused slots below.
        int __id1 = pushId != null ? __ID_pushId : 0;
        String orderId = entity.getOrderId();
        int __id2 = orderId != null ? __ID_orderId : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String content = entity.getContent();
        int __id4 = content != null ? __ID_content : 0;

        // 先写入字符串属性，再写入其余属性并取得 ID
        collect400000(cursor, 0, 1,
                __id1, pushId, __id2, orderId, __id3, title, __id4, content);

        // The second collect call takes entity.id and writes extras and saveDate; its result is
        // stored back into entity.id and returned.
        ExtrasBean extras = entity.getExtras();
        // The converter runs only for non-null extras; saveDate is a primitive long and is always
        // sent.
        int __id7 = extras != null ? __ID_extras : 0;
        // extras may be null

        return entity.id = collect313311(cursor, entity.id,
                        2,
                        __id7,
                        __id7 != 0 ? extrasConverter.convertToDatabaseValue(extras) : null,
                        0,
                        null,
                        0,
                        null,
                        0,
                        null,
                        __ID_saveDate, entity.getSaveDate(),
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0);
    }

    @Internal
    static final class Factory implements CursorFactory<PushMessage> {
        @Override
        public Cursor<PushMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PushMessageCursor(tx, cursor, boxStore);
        }
    }
}
