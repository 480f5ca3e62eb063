// Stand-in for itsnows upgrade's com.itsnows.upgrade.model.bean.UpgradeOptions (not served): how the
// update prompt looks and where the package would come from.
package com.itsnows.upgrade.model.bean;

import android.graphics.Bitmap;

public class UpgradeOptions {
    private final Bitmap icon;
    private final CharSequence title;
    private final CharSequence description;
    /**
     * In the library these settings drive the package download; this stub's UpgradeManager
     * downloads nothing, so url and the multithread and autoclean settings are only stored.
     */
    private final String url;
    private final boolean multithreadEnabled;
    private final int multithreadPools;
    private final boolean autocleanEnabled;
    private Upgrade upgrade;

    private UpgradeOptions(Builder b) {
        icon = b.icon;
        title = b.title;
        description = b.description;
        url = b.url;
        multithreadEnabled = b.multithreadEnabled;
        multithreadPools = b.multithreadPools;
        autocleanEnabled = b.autocleanEnabled;
    }

    public Bitmap getIcon() { return icon; }
    public CharSequence getTitle() { return title; }
    public CharSequence getDescription() { return description; }
    public String getUrl() { return url; }
    public boolean isMultithreadEnabled() { return multithreadEnabled; }
    public int getMultithreadPools() { return multithreadPools; }
    public boolean isAutocleanEnabled() { return autocleanEnabled; }
    public Upgrade getUpgrade() { return upgrade; }

    public UpgradeOptions setUpgrade(Upgrade upgrade) {
        this.upgrade = upgrade;
        return this;
    }

    public static class Builder {
        private Bitmap icon;
        private CharSequence title;
        private CharSequence description;
        private String url;
        private boolean multithreadEnabled;
        private int multithreadPools = 1;
        private boolean autocleanEnabled;

        public Builder setIcon(Bitmap icon) { this.icon = icon; return this; }
        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setDescription(CharSequence description) { this.description = description; return this; }
        public Builder setUrl(String url) { this.url = url; return this; }
        public Builder setMultithreadEnabled(boolean enabled) { this.multithreadEnabled = enabled; return this; }
        public Builder setMultithreadPools(int pools) { this.multithreadPools = pools; return this; }
        public Builder setAutocleanEnabled(boolean enabled) { this.autocleanEnabled = enabled; return this; }

        public UpgradeOptions build() {
            return new UpgradeOptions(this);
        }
    }
}
