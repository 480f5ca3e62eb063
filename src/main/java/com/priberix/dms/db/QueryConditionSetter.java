package com.priberix.dms.db;

import io.objectbox.query.QueryBuilder;

/**
 * Adds conditions to a query builder of entity T before it is built.
 */
public interface QueryConditionSetter<T> {
    void onSet(QueryBuilder<T> builder);
}
