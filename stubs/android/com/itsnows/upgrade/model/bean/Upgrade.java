// Stand-in for itsnows upgrade's com.itsnows.upgrade.model.bean.Upgrade (not served): the release
// information of an update.
package com.itsnows.upgrade.model.bean;

import java.util.List;

public class Upgrade {
    private Stable stable;

    public Stable getStable() { return stable; }
    public void setStable(Stable stable) { this.stable = stable; }

    public static class Stable {
        /** 1 = optional update, 2 = forced update. */
        private int mode;
        private String date;
        private String dowanloadUrl;
        private List<String> logs;
        private int versionCode;
        private String versionName;

        public int getMode() { return mode; }
        public void setMode(int mode) { this.mode = mode; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public String getDowanloadUrl() { return dowanloadUrl; }
        public void setDowanloadUrl(String dowanloadUrl) { this.dowanloadUrl = dowanloadUrl; }
        public List<String> getLogs() { return logs; }
        public void setLogs(List<String> logs) { this.logs = logs; }
        public int getVersionCode() { return versionCode; }
        public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
        public String getVersionName() { return versionName; }
        public void setVersionName(String versionName) { this.versionName = versionName; }
    }
}
