/*
 * Holds a courier's delivery performance: the order count for the day and the month, store and
 * national ranks for each period, and an array of daily results. All state lives in private fields
 * behind plain getters and setters. buildTest fills every field with fixed values instead of
 * loaded data.
 */
package com.priberix.dms.model.performance;

/**
 * 获取配送员配送单量请求 返回的详情
 */
public class Performance {
	/**
	 * 今日配送单量
	 */
	private int dayHurl;
	/**
	 * 日店内排名
	 */
	private int dayStoreRank;
	/**
	 * 日全国排名
	 */
	private int dayNationalRank;
	/**
	 * 月总冲刺单量
	 */
	private int monthHurl;
	/**
	 * 月店内排名
	 */
	private int mouthStoreRank;
	/**
	 * 月全国排名
	 */
	private int mouthNationalRank;
	/**
	 * 一周成绩
	 */
	private MyAchievements[] sevenDaysAchievementsList;

	/**
	 * Overwrites all six counters and replaces the daily array with a new seven-element array. The
	 * entries are ordered with the latest day at index 0 and earlier days at higher indexes.
	 */
	public void buildTest() {

		dayHurl = 19;
		dayStoreRank = 2;
		dayNationalRank = 9;
		monthHurl = 586;
		mouthStoreRank = 1;
		mouthNationalRank = 7;

		// The array has exactly seven slots, one per day, and every slot is filled below, so none
		// is left null.
		sevenDaysAchievementsList = new MyAchievements[7];
		sevenDaysAchievementsList[0] = new MyAchievements("10-26", 0);
		sevenDaysAchievementsList[1] = new MyAchievements("10-25", 0);
		sevenDaysAchievementsList[2] = new MyAchievements("10-24", 1);
		sevenDaysAchievementsList[3] = new MyAchievements("10-23", 1);
		sevenDaysAchievementsList[4] = new MyAchievements("10-22", 9);
		sevenDaysAchievementsList[5] = new MyAchievements("10-21", 1);
		sevenDaysAchievementsList[6] = new MyAchievements("10-20", 1);
	}

	public int getDayHurl() {
		return dayHurl;
	}

	public int getDayNationalRank() {
		return dayNationalRank;
	}

	public int getDayStoreRank() {
		return dayStoreRank;
	}

	public int getMonthHurl() {
		return monthHurl;
	}

	public int getMouthNationalRank() {
		return mouthNationalRank;
	}

	public int getMouthStoreRank() {
		return mouthStoreRank;
	}

	/**
	 * Returns the stored array itself, not a copy. It is null until a setter or buildTest assigns
	 * one.
	 */
	public MyAchievements[] getSevenDaysAchievementsList() {
		return sevenDaysAchievementsList;
	}

	public void setDayHurl(int dayHurl) {
		this.dayHurl = dayHurl;
	}

	public void setDayNationalRank(int dayNationalRank) {
		this.dayNationalRank = dayNationalRank;
	}

	public void setDayStoreRank(int dayStoreRank) {
		this.dayStoreRank = dayStoreRank;
	}

	public void setMonthHurl(int monthHurl) {
		this.monthHurl = monthHurl;
	}

	public void setMouthNationalRank(int mouthNationalRank) {
		this.mouthNationalRank = mouthNationalRank;
	}

	public void setMouthStoreRank(int mouthStoreRank) {
		this.mouthStoreRank = mouthStoreRank;
	}

	public void setSevenDaysAchievementsList(MyAchievements[] sevenDaysAchievementsList) {
		this.sevenDaysAchievementsList = sevenDaysAchievementsList;
	}
}
