/*
 * Receives either a request's decoded result or its error message and code.
 */
package com.priberix.dms.net.request;

public interface ResultCallback<T> {

    void onResult(T result);

    void onResultError(String errorMessage, String errorCode);

}
