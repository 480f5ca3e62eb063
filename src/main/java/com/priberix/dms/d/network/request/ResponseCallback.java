/*
 * A pair of callbacks for a Retrofit call: success receives the raw response body, and failure
 * receives the thrown error.
 */
package com.priberix.dms.d.network.request;

import okhttp3.ResponseBody;

import retrofit2.Response;

public abstract class ResponseCallback {
	abstract public void onSuccess(Response<ResponseBody> response);
	abstract public void onFailure(Throwable e);
}
