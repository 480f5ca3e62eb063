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
    private CreatedBean created;

    public CreatedBean getCreated() {
        return created;
    }

    public static class CreatedBean {
        private DateBean date;

        public DateBean getDate() {
            return date;
        }

        public static class DateBean {
            private int year;
            private int month;
            private int day;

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
