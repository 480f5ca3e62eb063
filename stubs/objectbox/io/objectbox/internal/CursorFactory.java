// Stand-in for io.objectbox.internal.CursorFactory (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/** Implemented by the generated cursors' factories; the in-memory store never calls it. */
public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
