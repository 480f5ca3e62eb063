// Stand-in for io.objectbox.query.QueryBuilder (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Collects conditions (all must hold) and sort orders over the stored property values. As in the
 * real store, string conditions and string ordering ignore case, and a condition never matches a
 * property that is stored as null.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Predicate<Object[]>> conditions = new ArrayList<>();
    private Comparator<Object[]> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    private QueryBuilder<T> where(Property<T> property, Predicate<Object> test) {
        int index = box.internalIndexOf(property);
        conditions.add(row -> row[index] != null && test.test(row[index]));
        return this;
    }

    private static long asLong(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        throw new IllegalArgumentException("Not a scalar property value: " + value);
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return where(property, v -> asLong(v) == value);
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return where(property, v -> asLong(v) != value);
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return where(property, v -> asLong(v) < value);
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return where(property, v -> asLong(v) > value);
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1L : 0L);
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        return where(property, v -> value != null && v.toString().equalsIgnoreCase(value));
    }

    public QueryBuilder<T> startsWith(Property<T> property, String value) {
        return where(property, v -> value != null && v.toString().regionMatches(true, 0, value, 0, value.length()));
    }

    /** Sorts ascending by the property; null values come first. Later orders break ties. */
    public QueryBuilder<T> order(Property<T> property) {
        int index = box.internalIndexOf(property);
        Comparator<Object[]> next = (a, b) -> compareValues(a[index], b[index]);
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        if (a instanceof Double || a instanceof Float) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return Long.compare(asLong(a), asLong(b));
    }

    public Query<T> build() {
        // Copies the conditions so that conditions added later do not change an already built
        // query, and this builder can be used and built again; the real ObjectBox QueryBuilder
        // closes itself in build() and throws IllegalStateException on any later use.
        List<Predicate<Object[]>> all = new ArrayList<>(conditions);
        Predicate<Object[]> filter = row -> {
            for (Predicate<Object[]> condition : all) {
                if (!condition.test(row)) {
                    return false;
                }
            }
            return true;
        };
        return new Query<>(box, filter, order);
    }
}
