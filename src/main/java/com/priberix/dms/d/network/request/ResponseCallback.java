package com.priberix.dms.d.network.request;

import okhttp3.ae;

import retrofit2.r;

/**
 * Subclasses must implement both outcomes. Failures arrive as a Throwable rather than as a
 * response.
 */
public abstract class ResponseCallback {
	abstract public void onSuccess(r<ae> response);
	abstract public void onFailure(Throwable e);
}
