// Stand-in for io.objectbox.Box (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Keeps the entities of one class in memory, as rows of their stored property values in id order
 * (fields with a converter are kept as the converted value, like the real store). Reads build new
 * entity objects from the rows, so changing an object afterwards does not change the store until it
 * is put again. All methods are thread-safe.
 */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Property<T>[] properties;
    private final Field[] fields;
    private final PropertyConverter<Object, Object>[] converters;
    private final int idIndex;
    private final Constructor<T> constructor;
    private final TreeMap<Long, Object[]> rows = new TreeMap<>();
    private long lastId;

    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        this.properties = info.getAllProperties();
        this.fields = new Field[properties.length];
        this.converters = new PropertyConverter[properties.length];
        int id = -1;
        try {
            for (int i = 0; i < properties.length; i++) {
                Property<T> property = properties[i];
                fields[i] = findField(info.getEntityClass(), property.name);
                if (property.converterClass != null) {
                    Constructor<?> c = property.converterClass.getDeclaredConstructor();
                    c.setAccessible(true);
                    converters[i] = (PropertyConverter<Object, Object>) c.newInstance();
                }
                if (property.isId || property.name.equals(info.getIdProperty().name)) {
                    id = i;
                }
            }
            constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot map entity " + info.getEntityName() + ": " + e, e);
        }
        if (id < 0) {
            throw new IllegalStateException("Entity " + info.getEntityName() + " has no id property");
        }
        this.idIndex = id;
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    private Object[] toRow(T entity) {
        Object[] row = new Object[properties.length];
        try {
            for (int i = 0; i < row.length; i++) {
                Object value = fields[i].get(entity);
                row[i] = value != null && converters[i] != null ? converters[i].convertToDatabaseValue(value) : value;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    private T fromRow(Object[] row) {
        try {
            T entity = constructor.newInstance();
            for (int i = 0; i < row.length; i++) {
                Object value = row[i];
                if (value != null && converters[i] != null) {
                    value = converters[i].convertToEntityProperty(value);
                }
                if (value != null || !fields[i].getType().isPrimitive()) {
                    fields[i].set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + info.getEntityName() + ": " + e, e);
        }
    }

    public long getId(T entity) {
        return info.getIdGetter().getId(entity);
    }

    /**
     * Inserts the entity (id 0: it gets the next id, which is written into its id field) or
     * replaces the stored one with its id. Returns the id.
     */
    public synchronized long put(T entity) {
        store.checkOpen();
        long id = getId(entity);
        if (id == 0) {
            id = ++lastId;
            try {
                fields[idIndex].setLong(entity, id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        } else if (id > lastId) {
            throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + id
                    + " (vs. " + (lastId + 1) + "). Use ID 0 (zero) to insert new entities.");
        }
        Object[] row = toRow(entity);
        row[idIndex] = id;
        rows.put(id, row);
        return id;
    }

    public synchronized void put(Collection<T> entities) {
        for (T entity : entities) {
            put(entity);
        }
    }

    public synchronized T get(long id) {
        store.checkOpen();
        Object[] row = rows.get(id);
        return row == null ? null : fromRow(row);
    }

    public synchronized List<T> getAll() {
        return internalFind(null, null, Integer.MAX_VALUE);
    }

    public synchronized long count() {
        store.checkOpen();
        return rows.size();
    }

    public synchronized boolean remove(long id) {
        store.checkOpen();
        return rows.remove(id) != null;
    }

    public synchronized boolean remove(T entity) {
        return remove(getId(entity));
    }

    public synchronized void remove(Collection<T> entities) {
        for (T entity : entities) {
            remove(entity);
        }
    }

    public synchronized void removeAll() {
        store.checkOpen();
        rows.clear();
    }

    public QueryBuilder<T> query() {
        store.checkOpen();
        return new QueryBuilder<>(this);
    }

    public BoxStore getStore() {
        return store;
    }

    public EntityInfo<T> getEntityInfo() {
        return info;
    }

    /** For the query package: the position of a property in a stored row. */
    @Internal
    public int internalIndexOf(Property<?> property) {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].name.equals(property.name)) {
                return i;
            }
        }
        throw new IllegalArgumentException(property + " does not belong to entity " + info.getEntityName());
    }

    /**
     * For the query package: new objects for the stored rows that pass the filter (all when null),
     * in id order or sorted by the comparator, at most limit of them.
     */
    @Internal
    public synchronized List<T> internalFind(Predicate<Object[]> filter, Comparator<Object[]> order, int limit) {
        store.checkOpen();
        List<Object[]> found = new ArrayList<>();
        for (Map.Entry<Long, Object[]> entry : rows.entrySet()) {
            if (filter == null || filter.test(entry.getValue())) {
                found.add(entry.getValue());
            }
        }
        if (order != null) {
            found.sort(order);
        }
        List<T> result = new ArrayList<>();
        for (int i = 0; i < found.size() && i < limit; i++) {
            result.add(fromRow(found.get(i)));
        }
        return result;
    }
}
