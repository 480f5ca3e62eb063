// Stand-in for io.objectbox.Transaction (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox;

/** Only a type for the generated cursor signatures: the in-memory store has no transactions. */
public class Transaction {
    Transaction() {
    }
}
