/*
 * Shows the courier's performance page: a table of figures for a user-chosen date range, plus
 * fixed summary statistics for today, yesterday, this month and review rates. refreshData runs on
 * pull-to-refresh, and on onResume while either result is missing. It fires the table and stat
 * requests in parallel and uses the tableLoaded and statLoaded flags so that tryFinishRefresh
 * renders only after both have answered, whether they succeeded or failed. The query button goes
 * through queryTable, which reloads only the table behind a progress dialog. Date pickers change
 * only startDay and endDay; the range takes effect on the next query or refresh through
 * buildQueryParams.
 */
package com.priberix.dms.activity.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.dialog.StartDateDialog;
import com.priberix.dms.dialog.EndDateDialog;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.model.performance.AchievementStatResult;
import com.priberix.dms.model.performance.AchievementTableParams;
import com.priberix.dms.model.performance.AchievementTableResult;
import com.priberix.dms.view.PerformanceTableView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 我的绩效
 */
public class NewPerformanceActivity extends BaseContainerActivity {

    /**
     * These views are assigned in createContainerView from the inflated layout; initViews and
     * bindListeners dereference them, so they depend on that method having run first.
     */
    SwipeRefreshLayout refreshLayout;
    TextView fromDateView;
    TextView toDateView;
    TextView queryView;
    TextView rangeCountView;

    TextView todayCountView;
    TextView todayRateView;
    TextView yesterdayCountView;
    TextView yesterdayRateView;
    TextView monthCountView;
    TextView monthRateView;
    TextView goodRateView;
    TextView badRateView;
    TextView evaluatedRateView;

    PerformanceTableView tableView;

    /**
     * Each date dialog is created on its first tap and reused afterwards; its listener reads the
     * current startDay and endDay fields each time it fires.
     */
    StartDateDialog fromDateDialog;
    EndDateDialog toDateDialog;

    /**
     * These hold the last accepted results; a failed or malformed response leaves the previous
     * value in place, so the screen keeps showing the older data.
     */
    AchievementTableResult tableResult;
    AchievementStatResult statResult;
    ProgressDialog progressDialog;

    /**
     * Both ends default to today, so the first table request covers one full day.
     */
    CalendarDay startDay = CalendarDay.today();
    CalendarDay endDay = CalendarDay.today();

    /**
     * Completion flags for the two parallel requests in refreshData; both are reset at the start
     * of each refresh round.
     */
    boolean tableLoaded;
    boolean statLoaded;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, NewPerformanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View createContainerView() {
        View view = LayoutInflater
                .from(this).inflate(R.layout.activity_new_performance, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        fromDateView = (TextView) view.findViewById(R.id.tv_from);
        toDateView = (TextView) view.findViewById(R.id.tv_to);
        queryView = (TextView) view.findViewById(R.id.tv_query);
        rangeCountView = (TextView) view.findViewById(R.id.tv_range_count);

        todayCountView = (TextView) view.findViewById(R.id.tv_today_count);
        todayRateView = (TextView) view.findViewById(R.id.tv_today_rate);
        yesterdayCountView = (TextView) view.findViewById(R.id.tv_yestoday_count);
        yesterdayRateView = (TextView) view.findViewById(R.id.tv_yestoday_rate);
        monthCountView = (TextView) view.findViewById(R.id.tv_month_count);
        monthRateView = (TextView) view.findViewById(R.id.tv_month_rate);
        goodRateView = (TextView) view.findViewById(R.id.tv_good_reputation_rate);
        badRateView = (TextView) view.findViewById(R.id.tv_bad_reputation_rate);
        evaluatedRateView = (TextView) view.findViewById(R.id.tv_reputation_rate);

        tableView = (PerformanceTableView) view.findViewById(R.id.table);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.setting_performance);
    }

    @Override
    protected void initViews() {
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Month values are treated as zero-based, hence the +1: a month value of 0 is displayed as
        // 1.
        fromDateView.setText(startDay.getYear() + "-" + (startDay.getMonth() + 1) + "-" + startDay.getDay());
        toDateView.setText(endDay.getYear() + "-" + (endDay.getMonth() + 1) + "-" + endDay.getDay());
    }

    @Override
    protected void bindListeners() {
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        queryView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick ( v );
        switch (v.getId()) {
            case R.id.tv_from:
                if (fromDateDialog == null) {
                    fromDateDialog = new StartDateDialog(this, new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                            if (selected) {
                                // A start date strictly after the end date is rejected, while an
                                // equal date is allowed; the dialog stays open so another date can
                                // be picked.
                                if (date.isAfter ( endDay )) {
                                    Toast.makeText(NewPerformanceActivity.this, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                fromDateDialog.dismiss();
                                fromDateView.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
                                // This only updates the field; no request is sent until the user
                                // taps query or refreshes.
                                startDay = date;

                            }
                        }
                    });
                }
                fromDateDialog.show();
                break;
            case R.id.tv_to:
                if (toDateDialog == null) {
                    toDateDialog = new EndDateDialog(this, new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                            if (selected) {
                                // This mirrors the start check: an end date strictly before the
                                // start is rejected, and the dialog stays open.
                                if (date.isBefore ( startDay )) {
                                    Toast.makeText(NewPerformanceActivity.this, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                toDateDialog.dismiss();
                                toDateView.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
                                endDay = date;
                            }
                        }
                    });
                }
                toDateDialog.show();
                break;
            case R.id.tv_query:
                queryTable();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page refreshes on first show, and on every resume until both results have been
        // accepted; once both exist, returning to the page does not reload.
        if(tableResult == null || statResult == null){
            refreshData();
        }
    }

    @Override
    protected void loadData(int pageNo) {
    }


    private void refreshData() {
        // Both flags are cleared before the two requests are sent, so tryFinishRefresh waits for
        // this round's two answers.
        tableLoaded = false;
        statLoaded = false;
        // When the refresh was started by a swipe the spinner is already running, so it is only
        // switched on for refreshes started from code.
        if(!refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing ( true );
        }
        ApiRequest tableRequest = new ApiRequest(this, ApiEndpoints.AchievementTable.URL, AchievementTableResult.class,
                ApiEndpoints.AchievementTable.getParams(buildQueryParams()), new ResultCallback<AchievementTableResult>() {
            @Override
            public void onResult(AchievementTableResult resultObject) {
                // A table is accepted only with at least 4 distance titles, 5 weight titles and 20
                // data rows. For example, 19 rows are rejected with a toast and tableResult stays
                // unchanged. queryTable applies the same checks, so the two must be changed
                // together.
                if(resultObject == null || resultObject.distancTitleList == null ||
                        resultObject.distancTitleList.size() < 4 || resultObject.weightTitleList == null
                        || resultObject.weightTitleList.size() < 5 ||  resultObject.dataList == null
                        || resultObject.dataList.size() < 20){
                    showToastSafe("返回表格数据有误，请重试", Toast.LENGTH_SHORT);
                }else{
                    tableResult = resultObject;
                }
                // The flag is set whether the table was accepted or not, so the spinner stops once
                // both requests have returned.
                tableLoaded = true;
                tryFinishRefresh();
            }

            @Override
            public void onResultError(String exceptionMsg, String errorMsg) {
                showToastSafe(exceptionMsg, Toast.LENGTH_SHORT);
                tableLoaded = true;
                tryFinishRefresh();
            }
        });
        RequestManager.getInstance().send(tableRequest);

        // The stat request takes no date parameters, so it does not depend on the chosen range.
        ApiRequest statRequest = new ApiRequest(this, ApiEndpoints.AchievementStat.URL, AchievementStatResult.class,
                ApiEndpoints.AchievementStat.getParams(), new ResultCallback<AchievementStatResult>() {
            @Override
            public void onResult(AchievementStatResult resultObject) {
                // Only a null stat result is rejected; its fields are not checked.
                if(resultObject == null){
                    showToastSafe("返回统计数据有误，请重试", Toast.LENGTH_SHORT);
                }else{
                    statResult = resultObject;
                }
                statLoaded = true;
                tryFinishRefresh();
            }

            @Override
            public void onResultError(String exceptionMsg, String errorMsg) {
                showToastSafe(exceptionMsg, Toast.LENGTH_SHORT);
                statLoaded = true;
                tryFinishRefresh();
            }
        });

        RequestManager.getInstance().send(statRequest);

    }

    /**
     * Each of the four callbacks calls this method. The first to arrive does nothing; the second
     * stops the spinner and renders both parts, and each render method skips a null result.
     */
    private void tryFinishRefresh(){
        if(tableLoaded && statLoaded){
            refreshLayout.setRefreshing ( false );
            renderTable();
            renderStats();
        }
    }

    /**
     * This reloads the table only, using a progress dialog instead of the swipe spinner; the stats
     * and the load flags are untouched.
     */
    private void queryTable(){
        showProgress();
        ApiRequest request = new ApiRequest(this, ApiEndpoints.AchievementTable.URL, AchievementTableResult.class,
                ApiEndpoints.AchievementTable.getParams(buildQueryParams()), new ResultCallback<AchievementTableResult>() {
            @Override
            public void onResult(AchievementTableResult resultObject) {
                // The progress dialog is hidden before validation, so it closes on rejected data
                // too.
                hideProgress();
                if(resultObject == null || resultObject.distancTitleList == null ||
                        resultObject.distancTitleList.size() < 4 || resultObject.weightTitleList == null
                        || resultObject.weightTitleList.size() < 5 ||  resultObject.dataList == null
                        || resultObject.dataList.size() < 20){
                    showToastSafe("返回表格数据有误，请重试", Toast.LENGTH_SHORT);
                }else{
                    tableResult = resultObject;
                    // An accepted result is rendered immediately, with no flag coordination.
                    renderTable();
                }
            }

            @Override
            public void onResultError(String exceptionMsg, String errorMsg) {
                hideProgress();
                showToastSafe(exceptionMsg, Toast.LENGTH_SHORT);
            }
        });
        RequestManager.getInstance().send(request);
    }

    /**
     * The range is converted to epoch milliseconds, from 00:00:00 on startDay to 23:59:59 on
     * endDay, so a range of a single day covers that whole day. The time zone is the device
     * default; the locale does not change it.
     */
    private AchievementTableParams buildQueryParams(){
        Calendar calendar = Calendar.getInstance (Locale.CHINA);
        calendar.set ( startDay.getYear(), startDay.getMonth(), startDay.getDay(), 0, 0,0);
        long start = calendar.getTimeInMillis();

        // The same Calendar is reused, and this second set overwrites the date and time fields
        // taken from startDay.
        calendar.set ( endDay.getYear(), endDay.getMonth(), endDay.getDay(), 23, 59, 59);
        long end = calendar.getTimeInMillis();

        AchievementTableParams params = new AchievementTableParams(start, end);
        return params;
    }

    private void renderTable(){
        if(tableResult == null){ return; }

        tableView.setData(tableResult);
        // The total for the queried range is shown after a fixed label.
        rangeCountView.setText("查询期间合计  " + tableResult.totalCount);
    }

    private void renderStats(){
        if(statResult == null){ return; }
        // Each figure is placed on a second line below its label, for example the delivered count
        // under its heading.
        todayCountView.setText("妥投量\n" + statResult.todayCount);
        todayRateView.setText("及时率\n" + statResult.todayRate);
        yesterdayCountView.setText("妥投量\n" + statResult.yesterdayCount);
        yesterdayRateView.setText("及时率\n" + statResult.yesterdayRate);
        monthCountView.setText("妥投量\n" + statResult.monthCount);
        monthRateView.setText("及时率\n" + statResult.monthRate);
        goodRateView.setText("好评率\n" + statResult.goodRate);
        badRateView.setText("差评率\n" + statResult.badRate);
        evaluatedRateView.setText("参评率\n" + statResult.evaluatedRate);
    }

    /**
     * The dialog is created once and reused, and cannot be dismissed by touching outside it. The
     * isShowing check avoids calling show again on repeated query taps.
     */
    private void showProgress(){
        if(progressDialog == null){
            progressDialog  = new ProgressDialog(this);
            progressDialog.setMessage("查询中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void hideProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
