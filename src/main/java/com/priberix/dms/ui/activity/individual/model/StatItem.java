/*
 * Holds one statistic's label and its value as display text; null becomes "null".
 */
package com.priberix.dms.ui.activity.individual.model;

public class StatItem {

    public String title;
    public String value;

    public StatItem(String title, Object value) {
        this.title = title;
        this.value = value + "";
    }

}
