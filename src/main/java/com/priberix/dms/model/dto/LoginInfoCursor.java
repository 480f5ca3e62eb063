/*
 * ObjectBox cursor that writes LoginInfo entities into the store. Static fields copy each
 * property's id from LoginInfo_ once, when the class loads. put then reads the entity's getters
 * and passes the values to the native collect calls in three batches. The nested Factory is what
 * LoginInfo_ hands to ObjectBox, so a cursor can be created for each transaction.
 */
package com.priberix.dms.model.dto;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.annotation.apihint.Internal;

public final class LoginInfoCursor extends Cursor<LoginInfo> {
    /**
     * Shared getter that reads the entity's id field, the same object LoginInfo_ uses.
     */
    private static final LoginInfo_.LoginInfoIdGetter ID_GETTER = LoginInfo_.__ID_GETTER;

    private static final int __ID_phoneNo = LoginInfo_.phoneNo.id;
    private static final int __ID_token = LoginInfo_.token.id;
    private static final int __ID_iconImage = LoginInfo_.iconImage.id;
    private static final int __ID_nickName = LoginInfo_.nickName.id;
    private static final int __ID_realName = LoginInfo_.realName.id;
    private static final int __ID_badgeNo = LoginInfo_.badgeNo.id;
    private static final int __ID_verifyStatus = LoginInfo_.verifyStatus.id;
    private static final int __ID_verifyRemark = LoginInfo_.verifyRemark.id;
    private static final int __ID_userId = LoginInfo_.userId.id;
    private static final int __ID_userName = LoginInfo_.userName.id;
    private static final int __ID_userType = LoginInfo_.userType.id;
    private static final int __ID_userStatus = LoginInfo_.userStatus.id;
    private static final int __ID_email = LoginInfo_.email.id;
    private static final int __ID_scores = LoginInfo_.scores.id;

    public LoginInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LoginInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LoginInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(LoginInfo entity) {
        // Each string is paired with its real property id only when it is non-null. A null value
        // gets id 0 instead, so nothing is written under that property for it.
        String phoneNo = entity.getPhoneNo();
        int __id_phoneNo = phoneNo != null ? __ID_phoneNo : 0;
        String token = entity.getToken();
        int __id_token = token != null ? __ID_token : 0;
        String iconImage = entity.getIconImage();
        int __id_iconImage = iconImage != null ? __ID_iconImage : 0;
        String nickName = entity.getNickName();
        int __id_nickName = nickName != null ? __ID_nickName : 0;

        // First of three collect calls. The key here is 0 because the entity id is passed only in
        // the last call. The flag values 1, 0 and 2 across the three calls mark first, middle and
        // last, so their order must be kept.
        collect400000(cursor, 0, 1,
                __id_phoneNo, phoneNo, __id_token, token, __id_iconImage, iconImage,
                __id_nickName, nickName);

        String realName = entity.getRealName();
        int __id_realName = realName != null ? __ID_realName : 0;
        String badgeNo = entity.getBadgeNo();
        int __id_badgeNo = badgeNo != null ? __ID_badgeNo : 0;
        String verifyRemark = entity.getVerifyRemark();
        int __id_verifyRemark = verifyRemark != null ? __ID_verifyRemark : 0;
        String userName = entity.getUserName();
        int __id_userName = userName != null ? __ID_userName : 0;

        // Middle batch of four more strings, with flag 0.
        collect400000(cursor, 0, 0,
                __id_realName, realName, __id_badgeNo, badgeNo, __id_verifyRemark, verifyRemark,
                __id_userName, userName);

        String email = entity.getEmail();
        int __id_email = email != null ? __ID_email : 0;

        // Final call carries the entity id, flag 2, the last string and the five int and long
        // properties. Its unused slots are filled with 0 or null. It returns the id the store
        // uses; a new entity with id 0 comes back with a fresh id.
        long id = collect313311(cursor, entity.id, 2,
                __id_email, email, 0, null, 0, null, 0, null,
                __ID_userId, entity.getUserId(), __ID_verifyStatus, entity.getVerifyStatus(),
                __ID_userType, entity.getUserType(), __ID_userStatus, entity.getUserStatus(),
                __ID_scores, entity.getScores(),
                0, 0, 0, 0.0F, 0, 0.0);
        // Stores the returned id back on the entity, so a later put of the same object updates
        // that row instead of adding another.
        entity.id = id;

        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<LoginInfo> {
        @Override
        public Cursor<LoginInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LoginInfoCursor(tx, cursor, boxStore);
        }
    }
}
