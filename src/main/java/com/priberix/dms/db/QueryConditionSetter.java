package com.priberix.dms.db;

import io.objectbox.query.QueryBuilder;

/**
 * Adds conditions to a query builder before it is built. The builder is a raw type, so any
 * entity's builder fits.
 */
public interface QueryConditionSetter {
    void onSet(QueryBuilder builder);
}
