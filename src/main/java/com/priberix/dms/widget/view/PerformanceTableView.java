/*
 * Inflates a table layout into this LinearLayout and fills it from an AchievementTableResult. The
 * constructor looks up nine header TextViews and twenty cell TextViews once, and keeps them in
 * fields. setData then writes to those cached views, so it works only after construction and can
 * be called again to overwrite every label and cell.
 */
package com.priberix.dms.widget.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.model.performance.AchievementTableResult;

import java.util.ArrayList;

/**
 * Grid with 4 distance labels, 5 weight labels and 20 value cells filled from
 * AchievementTableResult.
 */
public class PerformanceTableView extends LinearLayout {
    /**
     * Each label is set by setData as a fixed prefix, a newline, then the matching entry of the
     * result's title list.
     */
    TextView distanceLabel1, distanceLabel2, distanceLabel3, distanceLabel4;
    TextView weightLabel1, weightLabel2, weightLabel3, weightLabel4, weightLabel5;
    /**
     * This list is filled once, in initViews. Its size, 20, is the number of dataList entries that
     * setData reads.
     */
    ArrayList<TextView> contentViews = new ArrayList<>();

    /**
     * This is the only constructor, the one used when the view is inflated from XML. It builds the
     * child views at once, so the fields are set before any setData call.
     */
    public PerformanceTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below search them. This step must come before those lookups.
        View.inflate(getContext(), R.layout.view_performance_table, this);
        // If the layout lacks an id, findViewById returns null. The field stays null, and setData
        // throws NullPointerException when it sets that view's text.
        distanceLabel1 = (TextView) findViewById(R.id.tv_distance1);
        distanceLabel2 = (TextView) findViewById(R.id.tv_distance2);
        distanceLabel3 = (TextView) findViewById(R.id.tv_distance3);
        distanceLabel4 = (TextView) findViewById(R.id.tv_distance4);
        weightLabel1 = (TextView) findViewById(R.id.tv_weight1);
        weightLabel2 = (TextView) findViewById(R.id.tv_weight2);
        weightLabel3 = (TextView) findViewById(R.id.tv_weight3);
        weightLabel4 = (TextView) findViewById(R.id.tv_weight4);
        weightLabel5 = (TextView) findViewById(R.id.tv_weight5);
        // The list order is row-major: tv_contentRC sits at index (R-1)*4 + (C-1). For example,
        // tv_content23 is index 6. setData reads dataList in the same order.
        contentViews.add((TextView) findViewById(R.id.tv_content11));
        contentViews.add((TextView) findViewById(R.id.tv_content12));
        contentViews.add((TextView) findViewById(R.id.tv_content13));
        contentViews.add((TextView) findViewById(R.id.tv_content14));
        contentViews.add((TextView) findViewById(R.id.tv_content21));
        contentViews.add((TextView) findViewById(R.id.tv_content22));
        contentViews.add((TextView) findViewById(R.id.tv_content23));
        contentViews.add((TextView) findViewById(R.id.tv_content24));
        contentViews.add((TextView) findViewById(R.id.tv_content31));
        contentViews.add((TextView) findViewById(R.id.tv_content32));
        contentViews.add((TextView) findViewById(R.id.tv_content33));
        contentViews.add((TextView) findViewById(R.id.tv_content34));
        contentViews.add((TextView) findViewById(R.id.tv_content41));
        contentViews.add((TextView) findViewById(R.id.tv_content42));
        contentViews.add((TextView) findViewById(R.id.tv_content43));
        contentViews.add((TextView) findViewById(R.id.tv_content44));
        contentViews.add((TextView) findViewById(R.id.tv_content51));
        contentViews.add((TextView) findViewById(R.id.tv_content52));
        contentViews.add((TextView) findViewById(R.id.tv_content53));
        contentViews.add((TextView) findViewById(R.id.tv_content54));
    }

    public void setData(AchievementTableResult tableResult) {
        // distancTitleList needs at least 4 entries, weightTitleList at least 5 and dataList at
        // least 20. Shorter lists throw IndexOutOfBoundsException, and extra entries are ignored.
        distanceLabel1.setText("近" + "\n" + tableResult.distancTitleList.get(0));
        distanceLabel2.setText("中" + "\n" + tableResult.distancTitleList.get(1));
        distanceLabel3.setText("远" + "\n" + tableResult.distancTitleList.get(2));
        distanceLabel4.setText("超远" + "\n" + tableResult.distancTitleList.get(3));
        // Weight labels take titles 0 to 4 in order.
        weightLabel1.setText("小件" + "\n" + tableResult.weightTitleList.get(0));
        weightLabel2.setText("中件" + "\n" + tableResult.weightTitleList.get(1));
        weightLabel3.setText("大件" + "\n" + tableResult.weightTitleList.get(2));
        weightLabel4.setText("大件" + "\n" + tableResult.weightTitleList.get(3));
        weightLabel5.setText("超大件" + "\n" + tableResult.weightTitleList.get(4));

        // The loop runs over the cells, not over dataList, so an empty dataList throws
        // IndexOutOfBoundsException at i = 0.
        for (int i = 0; i < contentViews.size(); i++) {
            // A null element is shown as the text "null".
            contentViews.get(i).setText(String.valueOf(tableResult.dataList.get(i)));
        }
    }


}
