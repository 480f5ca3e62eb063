/*
 * String key-value store where the language manager keeps its selected and default language keys.
 */
package com.priberix.language;

public interface KeyValueStorage {
    void set(String key, String value);

    String get(String key);
}
