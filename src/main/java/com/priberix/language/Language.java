/*
 * Lists the selectable languages as language and country codes plus a display-name string
 * resource, with LAN_DEF meaning follow the system. getClkey joins the two codes with an
 * underscore, such as zh_CN. obtainLocal expects that two-part form and reverses it by matching
 * both parts, so en_US gives EN_US while fr_FR gives LAN_DEF.
 */
package com.priberix.language;

import android.content.Context;

public enum Language {
    LAN_DEF("system", "default", R.string.system),
    ZH_CN("zh", "CN", R.string.lang_zh_cn),
    ZH_HK("zh", "HK", R.string.lang_zh_hk),
    ZH_TW("zh", "TW", R.string.lang_zh_tw),
    EN_US("en", "US", R.string.lang_en_us);

    private final String country;
    private final String language;
    private int resId;

    Language(String language, String country, int resId) {
        this.country = country;
        this.language = language;
        this.resId = resId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getDesc(Context context) {
        return context.getString(resId);
    }

    public static Language obtainLocal(String defClKey) {
        String[] clInfo = defClKey.split("_");
        if (clInfo.length == 0) {
            return LAN_DEF;
        }
        String country;
        String lang;
        country = clInfo[1];
        lang = clInfo[0];
        for (Language value : Language.values()) {
            if (value.language.equals(lang) && value.country.equals(country)) {
                return value;
            }
        }
        return LAN_DEF;
    }

    public String getClkey() {
        return language + "_" + country;
    }

}
