/*
 * Base converter that writes a value as a JSON string with Gson and reads it back using the type
 * argument that a concrete subclass fixes.
 */
package com.priberix.dms.db.convert;

import com.google.gson.Gson;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <p>列表转String，用于ObjectBox数据库的filed转化</p>
 */
public abstract class TListToString<T> implements PropertyConverter<T, String> {

    @Override
    public T convertToEntityProperty(String s) {
        if (s == null) {
            return null;
        }
        // Works only through a direct subclass that fixes T; for example, OrderPkgInfoToStr yields
        // List<OrderPackageInfo>, so Gson rebuilds typed elements.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(s, type);
    }


    @Override
    public String convertToDatabaseValue(T list) {
        return new Gson().toJson(list);
    }
}
