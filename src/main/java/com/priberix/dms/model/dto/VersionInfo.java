package com.priberix.dms.model.dto;

/**
 * The latest app version as /app/appVersion describes it (VersionLatest.versionInfo).
 * forcedUpdate 1 = the update is forced.
 */
public class VersionInfo {
    public int versionCode;
    public String versionName;
    public String downloadPath;
    public String info;
    public int forcedUpdate;
    public CreatedBean created;

    public CreatedBean getCreated() {
        return created;
    }

    /** The release time; only its date part is read. */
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
