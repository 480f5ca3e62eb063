/*
 * Shows a performance screen with day and month ranking blocks and a line chart of daily order
 * counts over a list of days. `initViews` configures the chart and then calls `loadData`, which
 * routes to `refreshRankings`. `refreshRankings` rebuilds both block rows and then calls
 * `bindAchievementChart`. `registerObservers` sends the PERFORMANCE request, and its success
 * callback stores any non-null result in the shared `performance` field and calls `loadData`
 * again. The blocks and chart are then rebuilt from the new data. `initChart` must run before any
 * chart binding, because binding reads the `chart` field it assigns.
 */
package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.model.performance.MyAchievements;
import com.priberix.dms.model.performance.Performance;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;

public class PerformanceActivity extends BaseContainerActivity implements OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * Holds the last successful PERFORMANCE result, or an empty `Performance` created by
     * `refreshRankings` before any result arrives.
     */
    private Performance performance;
    private LineChart chart;

    /**
     * Inflates one label/number block and appends it to the container. A width of 0 with weight 1
     * makes the blocks in a row share its width equally.
     */
    private void addStatBlock(ViewGroup container, String label, int amount) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_performance_block, null);
        TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);

        tvLabel.setText(label);
        // Zero or negative amounts show "--" rather than a number, so 0 shows "--" and 5 shows
        // "5".
        tvNumber.setText(amount > 0 ? String.valueOf(amount) : "--");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        container.addView(view, params);
    }

    /**
     * Returns the smallest multiple of 30 that is at least `amount`, never less than 30. For
     * example, 0 or a negative gives 30, 30 gives 30, 31 gives 60, and 95 gives 120.
     */
    private int roundUpTo30(int amount) {
        int result = 30;
        while (result < amount) {
            result += 30;
        }
        return result;
    }

    /**
     * Looks up and styles the chart and registers this activity for gesture and selection
     * callbacks. It must run before `bindAchievementChart`, which uses the `chart` field.
     */
    private void initChart() {
        chart = (LineChart) findViewById(R.id.chart1);
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.setDescription("");
        chart.setNoDataText(getString(R.string.performance_tip_no_data));
        chart.setNoDataTextDescription("");
        chart.setHighlightEnabled(true);
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setPinchZoom(true);

        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.removeAllLimitLines();
        // Casts axis values to int, so 12.7 is labelled "12".
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return String.valueOf((int) v);
            }
        });
        axisLeft.setStartAtZero(false);
        axisLeft.setTextColor(getResources().getColor(R.color.blue));
        axisLeft.setTextSize(12);
        axisLeft.setGridColor(getResources().getColor(android.R.color.transparent));
        axisLeft.setAxisLineColor(getResources().getColor(R.color.blue));
        // Forces seven evenly spaced labels. With the axis set from 0 to a multiple of 30 in
        // `bindAchievementChart`, the six gaps are whole numbers: a maximum of 60 gives labels 0,
        // 10, …, 60.
        axisLeft.setLabelCount(7, true);

        YAxis axisRight = chart.getAxisRight();
        axisRight.setEnabled(true);
        // The right axis is enabled, but its text, grid and line are transparent, so nothing of it
        // shows.
        axisRight.setTextColor(getResources().getColor(android.R.color.transparent));
        axisRight.setTextSize(12);
        axisRight.setGridColor(getResources().getColor(android.R.color.transparent));
        axisRight.setAxisLineColor(getResources().getColor(android.R.color.transparent));
        axisRight.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return String.valueOf((int) v);
            }
        });

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setTextSize(12);
        xAxis.setAxisLineColor(getResources().getColor(android.R.color.transparent));
        xAxis.setGridColor(getResources().getColor(R.color.blue));
        xAxis.setGridLineWidth(1);
        xAxis.setSpaceBetweenLabels(-1);

        chart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
    }

    /**
     * Creates an empty `Performance` when no result has arrived, so the getters below have an
     * object to read. The containers are cleared first because this runs on every `loadData`, and
     * without the clear each call would append another three blocks per row.
     */
    private void refreshRankings() {
        if (performance == null) {
            performance = new Performance();
        }

        ViewGroup todayContainer = (ViewGroup) findViewById(R.id.ll_today);
        ViewGroup monthContainer = (ViewGroup) findViewById(R.id.ll_month);
        todayContainer.removeAllViews();
        monthContainer.removeAllViews();

        addStatBlock(todayContainer, getString(R.string.performance_day_rank),
                performance.getDayHurl());
        addStatBlock(todayContainer, getString(R.string.performance_day_rank_site),
                performance.getDayStoreRank());
        addStatBlock(todayContainer, getString(R.string.performance_day_rank_nation),
                performance.getDayNationalRank());

        addStatBlock(monthContainer, getString(R.string.performance_month_rank),
                performance.getMonthHurl());
        addStatBlock(monthContainer, getString(R.string.performance_month_rank_site),
                performance.getMouthStoreRank());
        addStatBlock(monthContainer, getString(R.string.performance_month_rank_nation),
                performance.getMouthNationalRank());
        bindAchievementChart();
    }

    /**
     * Returns without touching the chart when there is no day list, so a chart never given data
     * keeps showing the no-data text.
     */
    private void bindAchievementChart() {
        if (performance == null || performance.getSevenDaysAchievementsList() == null) {
            return;
        }
        MyAchievements[] achievementses = performance.getSevenDaysAchievementsList();
        int amount = achievementses.length;

        ArrayList<String> xAxis = new ArrayList<>();
        ArrayList<Entry> values = new ArrayList<>();
        float maxAmount = 0;
        // Each day adds an x label and an entry at x index `i`, so labels and points pair up by
        // position.
        for (int i = 0; i < amount; i++) {
            xAxis.add(achievementses[i].getDay());

            // Updates when the count is greater than or equal to the current maximum, so after
            // counts 4, 12 and 7, `maxAmount` is 12.
            if (!(maxAmount > achievementses[i].getDayOrderCount())) {
                maxAmount = achievementses[i].getDayOrderCount();
            }

            values.add(new Entry(achievementses[i].getDayOrderCount(), i));
        }

        YAxis yAxis = chart.getAxisLeft();
        // The int cast truncates before rounding up. For example, a maximum of 12 gives an axis
        // top of 30, and 45 gives 60.
        yAxis.setAxisMaxValue(roundUpTo30((int) maxAmount));
        yAxis.setAxisMinValue(0);

        // Builds a single dataset with a null label; it is drawn as a filled, cubic green line
        // without value text.
        LineDataSet dataSet = new LineDataSet(values, null);
        dataSet.setDrawHighlightIndicators(false);
        dataSet.setColor(getResources().getColor(R.color.green_transparent_50));
        dataSet.setCircleColor(getResources().getColor(R.color.green));
        dataSet.setLineWidth(2f);
        dataSet.setCircleSize(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setFillColor(getResources().getColor(R.color.green_transparent_50));
        dataSet.setDrawCubic(true);
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData data = new LineData(xAxis, dataSets);
        data.setDrawValues(false);

        // set data
        chart.setData(data);
        // Redraws the chart so the new data appears right away.
        chart.invalidate();
    }

    /**
     * The gesture and selection callbacks below only write log lines and change no state.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        Log.i("Entry selected", e.toString());
        Log.i("", "low: " + chart.getLowestVisibleXIndex() + ", high: " + chart.getHighestVisibleXIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    public static void startAction(Context context) {
        Intent intent = new Intent(context, PerformanceActivity.class);
        context.startActivity(intent);
    }

    /**
     * `which` is ignored; every call rebuilds rankings and chart from the current `performance`.
     */
    @Override
    protected void loadData(int which) {
        refreshRankings();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.setting_performance);
    }

    @Override
    protected void registerObservers() {
        // On success, a null result keeps the previous `performance`, but `loadData` still runs
        // and rebuilds the screen. The error callback leaves the screen as it is.
        ApiRequest request = new ApiRequest(this, ApiEndpoints.PERFORMANCE.url,
                Performance.class, ApiEndpoints.PERFORMANCE.getParams(),
                new ResultCallback<Performance>() {
                    @Override
                    public void onResultError(String tip, String errorCode) {

                    }

                    @Override
                    public void onResult(Performance data) {
                        if (data != null) {
                            performance = data;
                        }
                        loadData(0);
                    }
                });
        RequestManager.getInstance().send(request);
    }

    @Override
    protected void initViews() {
        setupSlashLayout(0, R.id.rel_performance);
        // Chart setup comes before `loadData(0)`, because that first load binds chart data through
        // the `chart` field.
        initChart();
        loadData(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initToolbar() {
        return LayoutInflater.from(this).inflate(R.layout.activity_performance, null);
    }
}
