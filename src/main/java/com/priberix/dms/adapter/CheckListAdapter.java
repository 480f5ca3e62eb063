/*
 * Shows each checked order as a row holding the order number and its missing sub-order ids, joined
 * into one formatted string. setData replaces the rows, and getView fills a recycled or new row
 * from the item at its position.
 */
package com.priberix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.model.CheckOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the missing sub-orders check: the order number and the sub-orders still missing.
 */
public class CheckListAdapter extends BaseAdapter {
    public static final int CHILD_TYPE = 1;

    private final Context context;
    /**
     * The adapter's own copy of the rows, so later changes to the list passed to setData do not
     * reach the adapter until setData is called again.
     */
    private final List<CheckOrderBean> data = new ArrayList<>();

    /** type: CHILD_TYPE, the only kind of row the check shows. */
    public CheckListAdapter(Context context, int type) {
        this.context = context;
    }

    /**
     * A null list empties the adapter; in every case the list view is told to redraw.
     */
    public void setData(List<CheckOrderBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CheckOrderBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_order, parent, false);
        }
        CheckOrderBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_check_order_no)).setText(String.valueOf(bean.orderNum));
        // Ids are joined with ", " and no leading separator: child [12, 15] gives "12, 15", and a
        // null child lists no ids.
        StringBuilder missing = new StringBuilder();
        if (bean.child != null) {
            for (Long id : bean.child) {
                missing.append(missing.length() == 0 ? "" : ", ").append(id);
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_check_missing))
                .setText(context.getString(R.string.check_missing_sub_orders, missing.toString()));
        return convertView;
    }
}
