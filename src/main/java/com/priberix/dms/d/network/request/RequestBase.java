/*
 * Base class for request objects: it carries a method code and converts a request to JSON with
 * Gson.
 */
package com.priberix.dms.d.network.request;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 网络请求基类
 */
public class RequestBase implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Marked transient, so Gson leaves the method code out of the JSON.
	 */
	private transient String methodCode;
	/**
	 * Serializes the argument, not this instance, using a new Gson each call.
	 */
	public String toJson(RequestBase request) {
		Gson gson = new Gson();
		return gson.toJson(request);
	}

	public String getMethodCode() {
		return methodCode;
	}

	public void setMethodCode(String code) {
		methodCode = code;
	}
}
