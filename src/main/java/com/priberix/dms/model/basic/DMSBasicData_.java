/*
 * Static ObjectBox metadata for DMSBasicData: the entity name and id, the cursor factory, the id
 * getter and one Property per field. Each Property carries two numbers, its ordinal in
 * __ALL_PROPERTIES and its property id in the store model. The list fields are declared as String
 * columns, each with its converter class and List as the custom type. DMSBasicDataCursor reads its
 * property ids from here.
 */
package com.priberix.dms.model.basic;

import com.priberix.dms.db.convert.ReasonListToString;
import com.priberix.dms.db.convert.StoreRedeliverListToString;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DMSBasicData_ implements EntityInfo<DMSBasicData> {

    public final static String __DB_NAME = "DMSBasicData";
    public final static int __ENTITY_ID = 2;
    public final static String __ENTITY_NAME = "DMSBasicData";
    public final static Class<DMSBasicData> __ENTITY_CLASS = DMSBasicData.class;
    public final static CursorFactory<DMSBasicData> __CURSOR_FACTORY = new DMSBasicDataCursor.Factory();

    /**
     * __ID_GETTER and __INSTANCE must be declared before the Property fields, which pass
     * __INSTANCE to their constructors. Static initializers run in textual order, so moving
     * __INSTANCE below those fields would hand them null.
     */
    @Internal
    final static DMSBasicDataIdGetter __ID_GETTER = new DMSBasicDataIdGetter();
    public final static DMSBasicData_ __INSTANCE = new DMSBasicData_();

    /**
     * The arguments are ordinal 0, property id 1, type long, field name, true to mark the id
     * property, and column name.
     */
    public final static Property<DMSBasicData> id = new Property<>(__INSTANCE, 0,
            1, Long.TYPE, "id", true, "id");

    public final static Property<DMSBasicData> refuseReasons = new Property<>(__INSTANCE, 1,
            3, String.class, "refuseReasons",
            false, "refuseReasons", ReasonListToString.class,
            List.class);

    public final static Property<DMSBasicData> redeliverReasons = new Property<>(__INSTANCE, 2,
            4, String.class, "redeliverReasons",
            false, "redeliverReasons", ReasonListToString.class,
            List.class);

    public final static Property<DMSBasicData> storeRedeliveryTimeList = new Property<>(__INSTANCE, 3,
            5, String.class, "storeRedeliveryTimeList",
            false, "storeRedeliveryTimeList", StoreRedeliverListToString.class,
            List.class);

    /**
     * Ordinal 4 but property id 2: the position in the array and the property id differ, and the
     * cursor passes this id, not the position.
     */
    public final static Property<DMSBasicData> currentTimeMillis = new Property<>(__INSTANCE, 4,
            2, Long.TYPE, "currentTimeMillis");

    /**
     * The order follows the ordinals 0 to 4 given in the Property constructors.
     */
    public final static Property<DMSBasicData>[] __ALL_PROPERTIES = new Property[]{
            id,
            refuseReasons,
            redeliverReasons,
            storeRedeliveryTimeList,
            currentTimeMillis
    };

    public final static Property<DMSBasicData> __ID_PROPERTY = id;


    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DMSBasicData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DMSBasicData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DMSBasicData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DMSBasicData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DMSBasicData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DMSBasicDataIdGetter implements IdGetter<DMSBasicData> {
        @Override
        public long getId(DMSBasicData object) {
            // Reads the public id field directly; 0 means the entity has not been stored yet.
            return object.id;
        }
    }
}
