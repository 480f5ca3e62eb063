/*
 * Supplies a three-tab indicator pager: each tab carries one of three period labels, and each page
 * shows that period's statistics in a four-column grid. The constructor receives the pages list,
 * whose index must follow the tab order. getCount reports only the three titles, so pages needs at
 * least three entries or pages.get(position) fails. Tab views are widened to fit their measured
 * text.
 */
package com.priberix.dms.ui.activity.individual.adapter;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.individual.model.StatItem;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.choose.ListDialogUtilsKt;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class StatTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    /**
     * Fixed order today, yesterday, current month; the title at index i labels the page built from
     * pages.get(i).
     */
    private String[] tabTitles;
    BaseActivity activity;

    List<List<StatItem>> pages;

    public StatTabAdapter(BaseActivity activity, List<List<StatItem>> pages) {
        tabTitles = new String[]{activity.getString(R.string.hint_today), activity.getString(R.string.hint_yestoday), activity.getString(R.string.hint_current_month)};
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.tab_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabTitles[position]);
        // Width is the measured text width times 1.3 plus 8 dp of padding; a 100 px title gets 130
        // px plus whatever dp2px returns for 8.
        textView.setWidth((int) (measureTextWidth(textView) * 1.3f) + ListDialogUtilsKt.dp2px(activity.getApplicationContext(), 8));
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.view_btm_statics, container, false);
        }

        RecyclerView recyclerView = convertView.findViewById(R.id.rv);

        // A new adapter is built on every call, even when convertView is reused, so the grid
        // always shows the list for this position.
        CommonAdapter staticsAdapter = new CommonAdapter(activity, R.layout.item_view_btm_statics, pages.get(position)) {
            @Override
            protected void convert(ViewHolder helper, Object item, int position) {
                convertStat(helper, (StatItem) item, position);
            }

            protected void convertStat(ViewHolder helper, final StatItem item, int position) {
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_value, item.value);
            }
        };
        // Four StatItems per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(staticsAdapter);

        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * Adds bounds.left to the width because getTextBounds measures from the drawing origin, and
     * the first glyph may start to its right; a null view measures 0.
     */
    private int measureTextWidth(TextView tv) {
        if (tv == null) return 0;
        Rect bounds = new Rect();
        String text = tv.getText().toString();
        Paint paint = tv.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        paint.getTextBounds(text, 0, text.length(), bounds);
        // 注意这里有一个大坑！！！一定要用bounds.left + bounds.width()
        return bounds.width() + bounds.left;
    }

}
