/*
 * Adds page number and page size to a request, stored as the strings the caller passes, without
 * checks.
 */
package com.priberix.dms.d.network.request;

/**
 * 分页请求基类
 *
 */
public class PagedRequest extends RequestBase {
	public String pageNum;
	public String pageSize;

	public PagedRequest(String pageNum, String pageSize) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}
}
