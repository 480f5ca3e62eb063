package com.priberix.dms.ui.activity.individual.model;

import java.util.Locale;

/**
 * One row of the language list: the locale it saves, its label and whether it carries the check
 * mark.
 */
public class LanguageItem {
    public Locale locale;
    public String title;
    public boolean selected;

    public LanguageItem(Locale locale, String title) {
        this.locale = locale;
        this.title = title;
    }
}
