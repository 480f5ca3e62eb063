/*
 * Describes the PushMessage entity to ObjectBox: its names, entity ID, a Property object for each
 * field, the ID getter and the cursor factory. PushMessageCursor reads its property IDs from these
 * Property objects. The EntityInfo methods return the static values declared here.
 */
package com.priberix.dms.model.push;

import com.priberix.dms.db.convert.PushBeanPropertyToStr;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * 定义实体类元信息
 *
 */
public final class PushMessage_ implements EntityInfo<PushMessage> {
    // 数据库存储的实体名,默认是类名
    public static final String __ENTITY_NAME = "PushMessage";
    /**
     * getEntityId returns the literal 14 rather than this constant, so the two must be changed
     * together.
     */
    public static final int __ENTITY_ID = 14;
    // 数据库存储的实体名,默认是类名
    public static final String __DB_NAME = "PushMessage";

    // 数据库存储的类
    public static final Class<PushMessage> __ENTITY_CLASS = PushMessage.class;

    public static final CursorFactory<PushMessage> __CURSOR_FACTORY = new PushMessageCursor.Factory();
    @Internal
    static final PushMessageIdGetter __ID_GETTER = new PushMessageIdGetter();
    /**
     * Static fields initialize in textual order, so __INSTANCE exists before the Property fields
     * below, which take it as their first argument.
     */
    public static final PushMessage_ __INSTANCE = new PushMessage_();

    /**
     * The arguments are the owner, the ordinal, the property ID, the Java type and the name;
     * ordinals run from 0 to 6 in the same order as __ALL_PROPERTIES. The extra true and name on
     * id mark it as the ID and give its database name.
     */
    public static final Property<PushMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<PushMessage> pushId = new Property<>(__INSTANCE, 1, 2, String.class, "pushId");
    public static final Property<PushMessage> orderId = new Property<>(__INSTANCE, 2, 3, String.class, "orderId");
    public static final Property<PushMessage> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");
    public static final Property<PushMessage> content = new Property<>(__INSTANCE, 4, 5, String.class, "content");
    /**
     * saveDate is a long column; the extras property after it is stored as a String and converted
     * to and from ExtrasBean by PushBeanPropertyToStr.
     */
    public static final Property<PushMessage> saveDate = new Property<>(__INSTANCE, 5, 6, long.class, "saveDate");
    // 需要转换的属性
    public static final Property<PushMessage> extras = new Property<>(__INSTANCE, 6, 7, String.class, "extras", false, "extras", PushBeanPropertyToStr.class, ExtrasBean.class);

    // 上面定义的属性一一对应，所以向量大小一样
    public static final Property<PushMessage>[] __ALL_PROPERTIES = new Property[]{
            id,
            pushId,
            orderId,
            title,
            content,
            saveDate,
            extras
    };

    public static final Property<PushMessage> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return 14;
    }

    @Override
    public Class<PushMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PushMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PushMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PushMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PushMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    @Internal
    static final class PushMessageIdGetter implements IdGetter<PushMessage> {
        /**
         * Reads the public id field that save sets after a put.
         */
        @Override
        public long getId(PushMessage object) {
            return object.id;
        }
    }

}
