/*
 * One dated group of time spans, stored by LitePal and shown in a picker by its date string. It is
 * the third level of the redelivery tree. save writes its TimeSpans children before this row, and
 * fillAssociatedModel reloads them. TimeSpans are leaves, so loading stops here.
 */
package com.priberix.dms.model.basic;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;
import java.util.Objects;

import org.litepal.crud.DataSupport;

public class RedeliveryTimeSpansBean extends DataSupport implements IPickerViewData {

    private String date;
    private List<TimeSpans> timeSpans;

    /**
     * Equality and hashCode use only the date, so two groups for the same date are equal whatever
     * their spans.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RedeliveryTimeSpansBean that = (RedeliveryTimeSpansBean) o;
        return Objects.equals(date, that.date);
    }

    /**
     * Loads the TimeSpans rows whose redeliverytimespansbean_id equals this row's id.
     */
    public void fillAssociatedModel() {
        timeSpans = DataSupport.where(RedeliveryTimeSpansBean.class.getSimpleName().toLowerCase() + "_id = ?", String.valueOf(getBaseObjId())).find(TimeSpans.class);
    }

    public String getDate() {
        return date;
    }

    /**
     * The picker label is the raw date string.
     */
    @Override
    public String getPickerViewText() {
        return date;
    }

    public List<TimeSpans> getTimeSpans() {
        return timeSpans;
    }

    @Override
    public int hashCode() {
        return Objects.hash(date);
    }

    @Override
    public boolean save() {
        synchronized (this) {
            boolean result = true;
            if (timeSpans != null
                    && timeSpans.size() > 0) {
                for (TimeSpans timeSpan : timeSpans) {
                    timeSpan.save();
                }
            }
            DataSupport.saveAll(timeSpans);
            result &= super.save();
            return result;
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTimeSpans(List<TimeSpans> timeSpans) {
        this.timeSpans = timeSpans;
    }

    @Override
    public String toString() {
        return "RedeliveryTimeSpansBean{" +
                "date='" + date + '\'' +
                ", timeSpans=" + timeSpans +
                '}';
    }
}
