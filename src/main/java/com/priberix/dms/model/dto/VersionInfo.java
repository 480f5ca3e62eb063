/*
 * Plain data holder for the newest version's number, name, download path, notes, forced flag and
 * creation date, with no logic of its own.
 */
package com.priberix.dms.model.dto;

/**
 * The newest app version the server offers (inside VersionLatest).
 */
public class VersionInfo {

    public int versionCode;
    public String versionName;
    public String downloadPath;
    public String info;
    /**
     * 1 = the update is forced.
     */
    public int forcedUpdate;
    public CreatedBean created;

    public CreatedBean getCreated() {
        return created;
    }

    /**
     * Holds the creation date as separate year, month and day ints under created.date; no range is
     * checked here, and nothing here sets whether months start at 0 or 1.
     */
    public static class CreatedBean {
        public DateBean date;

        public DateBean getDate() {
            return date;
        }

        public static class DateBean {
            public int year;
            public int month;
            public int day;

            public int getYear() {
                return year;
            }

            public int getMonth() {
                return month;
            }

            public int getDay() {
                return day;
            }
        }
    }
}
