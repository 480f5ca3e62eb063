/*
 * Callbacks for one task result, an error message with its code, and the final completion message.
 */
package com.priberix.dms.biz.core;

public interface Observer2<T> {

    void onResult(T data);

    void onError(String msg, String code);

    void onComplete(String msg);
}
