/*
 * Second level of the redelivery tree: one sale type under a store, owning a list of dated span
 * groups. save stores the groups, with their spans, before this row. fillAssociatedModel reloads
 * the groups and asks each one to load its spans, so one call on the top object fills every level.
 */
package com.priberix.dms.model.basic;

import java.util.List;
import java.util.Objects;

import org.litepal.crud.DataSupport;

public class StoreRedeliverTimeListBean extends DataSupport {

    private int saleType;
    private List<RedeliveryTimeSpansBean> RedeliveryTimeSpans;

    /**
     * Identity is the sale type alone, and hashCode uses the same field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StoreRedeliverTimeListBean that = (StoreRedeliverTimeListBean) o;
        return saleType == that.saleType;
    }

    /**
     * Queries RedeliveryTimeSpansBean rows where storeredelivertimelistbean_id equals this row's
     * id, then recurses into each result. An empty or null result leaves nothing further to load.
     */
    public void fillAssociatedModel() {
        RedeliveryTimeSpans = DataSupport.where(StoreRedeliverTimeListBean.class.getSimpleName().toLowerCase() + "_id = ?", String.valueOf(getBaseObjId())).find(RedeliveryTimeSpansBean.class);
        if (RedeliveryTimeSpans != null
                && RedeliveryTimeSpans.size() > 0) {
            for (RedeliveryTimeSpansBean redeliveryTimeSpansBean : RedeliveryTimeSpans) {
                redeliveryTimeSpansBean.fillAssociatedModel();
            }
        }
    }

    public List<RedeliveryTimeSpansBean> getRedeliveryTimeSpans() {
        return RedeliveryTimeSpans;
    }

    public int getSaleType() {
        return saleType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(saleType);
    }

    /**
     * Synchronized on this object. Each group saves itself and its spans, the list is then passed
     * to saveAll, and this row is saved last. The return value covers only this row.
     */
    @Override
    public boolean save() {
        synchronized (this) {
            boolean result = true;
            if (RedeliveryTimeSpans != null
                    && RedeliveryTimeSpans.size() > 0) {
                for (RedeliveryTimeSpansBean redeliveryTimeSpansBean : RedeliveryTimeSpans) {
                    redeliveryTimeSpansBean.save();
                }
            }
            DataSupport.saveAll(RedeliveryTimeSpans);
            result &= super.save();
            return result;
        }
    }

    public void setRedeliveryTimeSpans(List<RedeliveryTimeSpansBean> RedeliveryTimeSpans) {
        this.RedeliveryTimeSpans = RedeliveryTimeSpans;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    @Override
    public String toString() {
        return "StoreRedeliverTimeListBean{" +
                "saleType=" + saleType +
                ", RedeliveryTimeSpans=" + RedeliveryTimeSpans +
                '}';
    }
}
