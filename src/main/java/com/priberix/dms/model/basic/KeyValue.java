/*
 * Contract for items that expose a string key and a string value.
 */
package com.priberix.dms.model.basic;

public interface KeyValue {
    /**
     * 获取key
     */
    String getKey();

    /**
     * 获取value
     */
    String getValue();
}
