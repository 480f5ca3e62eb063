/*
 * Wraps a payload supplied by the caller together with a context built new for each request
 * object.
 */
package com.priberix.dms.d.network.request;

/**
 * service 请求基类
 *
 */
public class RequestWithData<T extends BaseRequestData> extends RequestBase {

	public T request;
	public  RequestContext context;

	public RequestWithData(T request) {
		this.request = request;
		context =  new RequestContext();
	}
}
