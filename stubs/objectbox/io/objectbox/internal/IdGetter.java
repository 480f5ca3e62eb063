// Stand-in for io.objectbox.internal.IdGetter (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox.internal;

/** Reads an entity's id; implemented by the generated meta classes. */
public interface IdGetter<T> {
    long getId(T object);
}
