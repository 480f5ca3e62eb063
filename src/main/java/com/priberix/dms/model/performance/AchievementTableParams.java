/*
 * Request body for a courier's delivery counts over a range from startDate to endDate, added to
 * RequestBase.
 */
package com.priberix.dms.model.performance;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * 获取配送员配送单量请求
 */
public class AchievementTableParams extends RequestBase {
	public long startDate;
	public long endDate;

	public AchievementTableParams(long startDate, long endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}
}
