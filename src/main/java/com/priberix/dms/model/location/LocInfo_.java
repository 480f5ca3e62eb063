/*
 * Static metadata that tells the ObjectBox store how to map LocInfo: the entity name and id, seven
 * property descriptors, the id getter and the factory for LocInfoCursor. The EntityInfo methods
 * below only return these static fields, and LocInfoCursor reads the property ids declared here
 * when it writes a LocInfo.
 */
package com.priberix.dms.model.location;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "LocInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LocInfo_ implements EntityInfo<LocInfo> {
    public static final String __DB_NAME = "LocInfo";

    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "LocInfo";

    public static final Class<LocInfo> __ENTITY_CLASS = LocInfo.class;

    public static final CursorFactory<LocInfo> __CURSOR_FACTORY = new LocInfoCursor.Factory();

    @Internal
    static final LocInfoIdGetter __ID_GETTER = new LocInfoIdGetter();

    /**
     * Must stay above the Property fields: static fields initialize in textual order, so moving it
     * below them would hand each Property a null entity.
     */
    public final static LocInfo_ __INSTANCE = new LocInfo_();

    /**
     * Arguments are entity, ordinal, property id, type, name, id flag and database name; the
     * property id is what LocInfoCursor copies into its __ID_ constants.
     */
    public final static Property<LocInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<LocInfo> deliverId = new Property<>(__INSTANCE, 1, 2, long.class, "deliverId");

    public final static Property<LocInfo> lng = new Property<>(__INSTANCE, 2, 3, String.class, "lng");

    public final static Property<LocInfo> lat = new Property<>(__INSTANCE, 3, 4, String.class, "lat");

    public final static Property<LocInfo> time = new Property<>(__INSTANCE, 4, 5, long.class, "time");

    public final static Property<LocInfo> height = new Property<>(__INSTANCE, 5, 6, String.class, "height");

    public final static Property<LocInfo> upload = new Property<>(__INSTANCE, 6, 7, boolean.class, "upload");

    /**
     * Listed in ordinal order 0 to 6; the unchecked suppression is needed because Java cannot
     * create a generic array directly.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LocInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            deliverId,
            lng,
            lat,
            time,
            height,
            upload
    };

    public final static Property<LocInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<LocInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
   public Property<LocInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LocInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LocInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LocInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class LocInfoIdGetter implements IdGetter<LocInfo> {
        @Override
        public long getId(LocInfo object) {
            // Reads the field directly; LocInfoCursor.put writes the id returned by the store back
            // to entity.id, so after a put this yields the stored id.
            return object.id;
        }
    }
}
