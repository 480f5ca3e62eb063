/*
 * One day's order count, with the day kept as a month-day string.
 */
package com.priberix.dms.model.performance;

/**
 * 每日成绩
 */
public class MyAchievements {
	/**
	 * 日期,格式:12-20
	 */
	private String day;
	/**
	 * 每天的单量
	 */
	private int dayOrderCount;

	/**
	 * Leaves day null and dayOrderCount 0 until the setters are called.
	 */
	public MyAchievements() {

	}

	public MyAchievements(String day, int dayOrderCount) {
		this.day = day;
		this.dayOrderCount = dayOrderCount;
	}

	public String getDay() {
		return day;
	}

	public int getDayOrderCount() {
		return dayOrderCount;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDayOrderCount(int dayOrderCount) {
		this.dayOrderCount = dayOrderCount;
	}
}
