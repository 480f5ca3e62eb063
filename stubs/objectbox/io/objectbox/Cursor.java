// Stand-in for io.objectbox.Cursor (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox;

/**
 * Base of the generated cursors. The in-memory store reads and writes entity fields itself and
 * never creates cursors, so the native collect calls only exist for the generated code to compile.
 */
public abstract class Cursor<T> {
    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    public EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    private static UnsupportedOperationException noNativeStore() {
        return new UnsupportedOperationException("The in-memory ObjectBox stand-in has no native cursors");
    }

    /**
     * ObjectBox's native collect methods write the passed property values of one object and return
     * its id. Each one here throws UnsupportedOperationException instead, so a generated cursor's
     * put fails if it is ever called.
     */
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBytes4, byte[] valueBytes4,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        throw noNativeStore();
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        throw noNativeStore();
    }

    protected static long collect002033(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idFloat3, float valueFloat3, int idFloat4, float valueFloat4,
                                        int idFloat5, float valueFloat5, int idDouble6, double valueDouble6,
                                        int idDouble7, double valueDouble7, int idDouble8, double valueDouble8) {
        throw noNativeStore();
    }
}
