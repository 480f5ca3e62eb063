/*
 * Supplies the map SDK language code; getAMapLanguage always returns "en".
 */
package com.priberix.dms.biz.locale;

import java.util.Locale;

/**
 * locale helper
 *
 */
public class LocaleHelper {

    /**
     * 获取高德地图 sdk使用的语言
     */
    public static String getAMapLanguage() {
        Locale.getDefault().getCountry();
        return "en";
    }
}
