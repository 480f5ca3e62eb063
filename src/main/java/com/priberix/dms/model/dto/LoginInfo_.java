/*
 * Describes the LoginInfo entity to ObjectBox: its names, entity id and class, and one Property
 * per stored field. LoginInfoCursor reads the property ids from here when it writes, and its getId
 * goes through the id getter defined at the bottom. The interface methods only return these static
 * constants, so the whole description is fixed when the class loads.
 */
package com.priberix.dms.model.dto;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class LoginInfo_ implements EntityInfo<LoginInfo> {
    public static final String __DB_NAME = "LoginInfo";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "LoginInfo";

    public static final Class<LoginInfo> __ENTITY_CLASS = LoginInfo.class;

    /**
     * Single factory returned by getCursorFactory; every call produces a new LoginInfoCursor.
     */
    public static final CursorFactory<LoginInfo> __CURSOR_FACTORY = new LoginInfoCursor.Factory();

    @Internal
    static final LoginInfoIdGetter __ID_GETTER = new LoginInfoIdGetter();

    /**
     * Declared before the Property fields because static fields initialize in textual order.
     * Moving it below them would pass null as their owner.
     */
    public static final LoginInfo_ __INSTANCE = new LoginInfo_();

    /**
     * Property arguments are owner, ordinal, property id, Java type and name; only id is flagged
     * as the primary key. For example, phoneNo has ordinal 1 and property id 2, and
     * LoginInfoCursor writes phoneNo under id 2.
     */
    public static final Property<LoginInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<LoginInfo> phoneNo = new Property<>(__INSTANCE, 1, 2, String.class, "phoneNo");

    public static final Property<LoginInfo> token = new Property<>(__INSTANCE, 2, 3, String.class, "token");

    public static final Property<LoginInfo> iconImage = new Property<>(__INSTANCE, 3, 4, String.class, "iconImage");

    public static final Property<LoginInfo> nickName = new Property<>(__INSTANCE, 4, 5, String.class, "nickName");

    public static final Property<LoginInfo> realName = new Property<>(__INSTANCE, 5, 6, String.class, "realName");

    public static final Property<LoginInfo> badgeNo = new Property<>(__INSTANCE, 6, 7, String.class, "badgeNo");

    public static final Property<LoginInfo> verifyStatus = new Property<>(__INSTANCE, 7, 8, int.class, "verifyStatus");

    public static final Property<LoginInfo> verifyRemark = new Property<>(__INSTANCE, 8, 9, String.class, "verifyRemark");

    public static final Property<LoginInfo> userId = new Property<>(__INSTANCE, 9, 10, long.class, "userId");

    public static final Property<LoginInfo> userName = new Property<>(__INSTANCE, 10, 11, String.class, "userName");

    public static final Property<LoginInfo> userType = new Property<>(__INSTANCE, 11, 12, int.class, "userType");

    public static final Property<LoginInfo> userStatus = new Property<>(__INSTANCE, 12, 13, int.class, "userStatus");

    public static final Property<LoginInfo> email = new Property<>(__INSTANCE, 13, 14, String.class, "email");

    public static final Property<LoginInfo> scores = new Property<>(__INSTANCE, 14, 15, int.class, "scores");

    /**
     * Each ordinal given above equals that property's index in this array, from id at 0 through
     * scores at 14.
     */
    @SuppressWarnings("unchecked")
    public static final Property<LoginInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            phoneNo,
            token,
            iconImage,
            nickName,
            realName,
            badgeNo,
            verifyStatus,
            verifyRemark,
            userId,
            userName,
            userType,
            userStatus,
            email,
            scores
    };

    /**
     * Same object as id; getIdProperty returns it.
     */
    public static final Property<LoginInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<LoginInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<LoginInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LoginInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LoginInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LoginInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class LoginInfoIdGetter implements IdGetter<LoginInfo> {
        @Override
        public long getId(LoginInfo object) {
            return object.id;
        }
    }
}
