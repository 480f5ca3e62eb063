/*
 * Lists the HTTP methods in use; only POST is defined, and toString returns its code.
 */
package com.priberix.dms.d.network.request;

public enum HttpMethod {
	POST("POST");


	private final String code;

	private HttpMethod(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
