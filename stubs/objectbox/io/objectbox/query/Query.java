// Stand-in for io.objectbox.query.Query (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox.query;

import io.objectbox.Box;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** A built query; each call runs it against the box's current content. */
public class Query<T> {
    private final Box<T> box;
    private final Predicate<Object[]> filter;
    private final Comparator<Object[]> order;

    Query(Box<T> box, Predicate<Object[]> filter, Comparator<Object[]> order) {
        this.box = box;
        this.filter = filter;
        this.order = order;
    }

    public List<T> find() {
        return box.internalFind(filter, order, Integer.MAX_VALUE);
    }

    /** The first match (after sorting), or null. */
    public T findFirst() {
        List<T> first = box.internalFind(filter, order, 1);
        return first.isEmpty() ? null : first.get(0);
    }
}
