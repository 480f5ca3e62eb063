// Stand-in for io.objectbox.converter.PropertyConverter (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox.converter;

/** Turns an entity field value (P) into the value the store keeps (D) and back. */
public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
