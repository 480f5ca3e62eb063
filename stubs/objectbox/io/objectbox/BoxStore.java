// Stand-in for io.objectbox.BoxStore (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** An in-memory store: one Box per registered entity class, kept for the life of this object. */
public class BoxStore implements Closeable {
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private volatile boolean closed;

    /**
     * The builder's name and directory are ignored, so every new store starts empty; ObjectBox
     * opens the database files kept in that directory.
     */
    BoxStore(BoxStoreBuilder builder) {
        Set<String> modelEntities = new HashSet<>();
        for (String line : new String(builder.model, StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("entity ")) {
                modelEntities.add(line.substring("entity ".length()));
            }
        }
        for (EntityInfo<?> info : builder.entityInfoList) {
            if (!modelEntities.contains(info.getDbName())) {
                throw new IllegalStateException("Entity " + info.getDbName() + " is not in the model");
            }
            entityInfos.put(info.getEntityClass(), info);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        checkOpen();
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity. Please add it and trigger generation again.");
            }
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    /** Empties every box of this store. */
    public void removeAllObjects() {
        List<Box<?>> all;
        synchronized (this) {
            checkOpen();
            all = new ArrayList<>(boxes.values());
        }
        for (Box<?> box : all) {
            box.removeAll();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closing only sets the flag, so later calls fail in checkOpen while the rows stay in memory;
     * ObjectBox's close also releases the native store.
     */
    @Override
    public void close() {
        closed = true;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }
}
