/*
 * Describes the cache entity to the store: its names, entity id, property list, id property, id
 * getter and cursor factory, all held as static constants that the interface methods return. The
 * Property objects are what queries filter on, as in PackageCacheModel.queryByOrderId, and their
 * ids are what the cursor sends on put. __INSTANCE is declared before the properties because each
 * property is constructed with a reference to it, and Java initialises the static fields in source
 * order.
 */
package com.priberix.dms.db;

import com.priberix.dms.db.convert.OrderPkgInfoToStr;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class PackageCacheModelMeta implements EntityInfo<PackageCacheModel> {
    public static final String __DB_NAME = "PackageCacheModel";
    public static final int __ENTITY_ID = 16;
    public static final String __ENTITY_NAME = "PackageCacheModel";
    public static final Class<PackageCacheModel> __ENTITY_CLASS = PackageCacheModel.class;
    public static final CursorFactory<PackageCacheModel> __CURSOR_FACTORY = new PackageCacheModelCursor.Factory();
    @Internal
    static final PackageCacheModelIdGetter idGetter = new PackageCacheModelIdGetter();

    public static final PackageCacheModelMeta __INSTANCE = new PackageCacheModelMeta();

    /**
     * The id property is flagged as the id, and the same object is exposed as __ID_PROPERTY.
     */
    public static final Property<PackageCacheModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Both lists are stored as String columns; the converter class and List type let the store
     * turn a column back into the field's type when reading.
     */
    public static final Property<PackageCacheModel> takeOrderPackageInfoList = new Property<>(__INSTANCE, 2, 3, String.class,
            "takeOrderPackageInfoList", false, "takeOrderPackageInfoList", OrderPkgInfoToStr.class, List.class);

    public static final Property<PackageCacheModel> orderPackageInfoList = new Property<>(__INSTANCE, 3, 4, String.class,
            "orderPackageInfoList", false, "orderPackageInfoList", OrderPkgInfoToStr.class, List.class);

    /**
     * orderId is a plain string column with no converter; queryByOrderId filters on it.
     */
    public static final Property<PackageCacheModel> orderId = new Property<>(__INSTANCE, 1, 2, String.class, "orderId");

    /**
     * Every persisted property including id, returned by getAllProperties.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PackageCacheModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            orderId,
            takeOrderPackageInfoList,
            orderPackageInfoList
    };

    public static final Property<PackageCacheModel> __ID_PROPERTY = id;

    /**
     * Repeats __ENTITY_NAME as a literal, so the two have to stay equal.
     */
    @Override
    public String getEntityName() {
        return "PackageCacheModel";
    }

    @Override
    public int getEntityId() {
        return 16;
    }

    @Override
    public Class<PackageCacheModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "PackageCacheModel";
    }

    @Override
    public Property<PackageCacheModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PackageCacheModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PackageCacheModel> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PackageCacheModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id field directly, which stays 0 for an entity that has never been put.
     */
    @Internal
    static final class PackageCacheModelIdGetter implements IdGetter<PackageCacheModel> {
        @Override
        public long getId(PackageCacheModel object) {
            return object.id;
        }
    }
}
