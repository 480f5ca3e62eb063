/*
 * Plain result holder for performance statistics, grouped into today, yesterday and month values,
 * with rates kept as strings and counts as numbers.
 */
package com.priberix.dms.model.performance;

public class AchievementStatResult {

    public String todayRate;
    public int todayCount;

    public String yesterdayRate;
    public int yesterdayCount;

    public String monthRate;
    public int monthCount;

    public String evaluatedRate;
    public String goodRate;
    public String badRate;

    /**
     * These boxed Long fields default to null, unlike the int counts above, which default to 0.
     */
    public Long todayPick;
    public Long todayBarter;
    public Long todayReplenishment;

    public Long yesterdayPick;
    public Long yesterdayBarter;
    public Long yesterdayReplenishment;

    public Long monthPick;
    public Long monthBarter;
    public Long monthReplenishment;
}
