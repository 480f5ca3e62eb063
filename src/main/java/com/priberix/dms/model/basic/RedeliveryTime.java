/*
 * Top of a three-level stored tree: a store id owns sale-type lists, each list owns dated span
 * groups, and each group owns time spans. save persists the tree from the children upward.
 * fillAssociatedModel rebuilds the tree from the database after this row itself has been loaded.
 * Equality uses only the store id.
 */
package com.priberix.dms.model.basic;

import java.util.List;
import java.util.Objects;

import org.litepal.crud.DataSupport;

public class RedeliveryTime extends DataSupport {

    private int erpstoreId;
    private List<StoreRedeliverTimeListBean> storeRedeliverTimeList;

    /**
     * Two instances with the same erpstoreId are equal even when their lists differ, and hashCode
     * follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RedeliveryTime that = (RedeliveryTime) o;
        return erpstoreId == that.erpstoreId;
    }

    /**
     * Finds child rows whose redeliverytime_id column equals this row's id, for example
     * redeliverytime_id = 7, then has each child load its own children. It needs a saved row,
     * because the id comes from getBaseObjId().
     */
    public void fillAssociatedModel() {
        storeRedeliverTimeList = DataSupport.where(RedeliveryTime.class.getSimpleName().toLowerCase() + "_id = ?", String.valueOf(getBaseObjId())).find(StoreRedeliverTimeListBean.class);
        if (storeRedeliverTimeList != null
                && storeRedeliverTimeList.size() > 0) {
            for (StoreRedeliverTimeListBean storeRedeliverTimeListBean : storeRedeliverTimeList) {
                storeRedeliverTimeListBean.fillAssociatedModel();
            }
        }
    }

    public int getErpstoreId() {
        return erpstoreId;
    }

    public List<StoreRedeliverTimeListBean> getStoreRedeliverTimeList() {
        return storeRedeliverTimeList;
    }

    @Override
    public int hashCode() {
        return Objects.hash(erpstoreId);
    }

    /**
     * Locks this object, saves each child (which saves that child's own subtree), passes the list
     * to saveAll, then saves this row. The result reflects only this row's save.
     */
    @Override
    public boolean save() {
        synchronized (this) {
            boolean result = true;
            if (storeRedeliverTimeList != null
                    && storeRedeliverTimeList.size() > 0) {
                for (StoreRedeliverTimeListBean storeRedeliverTimeListBean : storeRedeliverTimeList) {
                    storeRedeliverTimeListBean.save();
                }
            }
            DataSupport.saveAll(storeRedeliverTimeList);
            result &= super.save();
            return result;
        }
    }

    public void setErpstoreId(int erpstoreId) {
        this.erpstoreId = erpstoreId;
    }

    public void setStoreRedeliverTimeList(List<StoreRedeliverTimeListBean> storeRedeliverTimeList) {
        this.storeRedeliverTimeList = storeRedeliverTimeList;
    }

    @Override
    public String toString() {
        return "RedeliveryTime{" +
                "erpstoreId=" + erpstoreId +
                ", storeRedeliverTimeList=" + storeRedeliverTimeList +
                '}';
    }

}
