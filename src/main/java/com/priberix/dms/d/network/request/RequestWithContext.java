/*
 * A request that carries only a context, built new in each constructor call.
 */
package com.priberix.dms.d.network.request;

/**
 * service 请求基类
 *
 */
public class RequestWithContext extends RequestBase {

	public  RequestContext context;
	public RequestWithContext() {
		context =  new RequestContext();
	}
}
