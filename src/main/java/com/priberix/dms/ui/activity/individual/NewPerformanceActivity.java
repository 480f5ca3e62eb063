/*
 * Shows a performance screen made of a swipeable tab strip of summary statistics and a table of
 * results for a chosen date range. Two network requests feed it. One fetches summary counts, which
 * are split into rows for the tab pager. The other fetches the table for the range between
 * startDay and endDay, which the user edits through two date picker dialogs. Swipe-to-refresh and
 * resumes with an empty cache reload both, while the query button reloads only the table, and
 * accepted responses are cached in fields so a failed later request leaves the earlier data on
 * screen.
 */
package com.priberix.dms.ui.activity.individual;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.priberix.dms.R;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.ui.activity.individual.model.StatItem;
import com.priberix.dms.ui.activity.individual.adapter.StatTabAdapter;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.model.param.StatMyAchievementParam;
import com.priberix.dms.model.performance.AchievementStatResult;
import com.priberix.dms.model.performance.AchievementTableResult;
import com.priberix.dms.ui.base.BaseContainerActivity;
import com.priberix.dms.widget.dialog.EndDatePickerDialog;
import com.priberix.dms.widget.dialog.StartDatePickerDialog;
import com.priberix.dms.widget.view.PerformanceTableView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NewPerformanceActivity extends BaseContainerActivity {

    /**
     * Launches this screen with a plain explicit intent and no extras, so the date range always
     * starts at today.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, NewPerformanceActivity.class));
    }

    SwipeRefreshLayout refreshLayout;
    TextView fromView;
    TextView toView;
    TextView queryView;
    TextView rangeCountView;
    PerformanceTableView tableView;

    private IndicatorViewPager indicator;
    StartDatePickerDialog startDialog;
    EndDatePickerDialog endDialog;
    /**
     * Both ends of the range default to today, so the first load covers one day: buildParams turns
     * it into midnight through 23:59:59 of that day.
     */
    CalendarDay startDay = CalendarDay.today();
    CalendarDay endDay = CalendarDay.today();
    /**
     * Holds the last table response that passed the size checks in the callbacks. Once set it is
     * never cleared, so a later rejected or failed response keeps the old table visible.
     */
    AchievementTableResult tableResult;
    /**
     * Holds the last non-null summary response, which is reused to rebuild the tabs when a later
     * summary request fails.
     */
    AchievementStatResult statResult;
    /**
     * Set to false at the start of refreshData and to true only by the table request's callbacks,
     * and finishRefreshIfLoaded reads it to stop the spinner. The summary request never touches
     * it.
     */
    boolean loaded;

    @Override
    protected void initView() {
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.setting_performance);
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the base class decides where the returned view goes.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_new_performance, null);
        // The indicator must exist before refreshData runs, because refreshData resets its current
        // tab and later sets its adapter.
        initIndicator(view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        fromView = (TextView) view.findViewById(R.id.tv_from);
        toView = (TextView) view.findViewById(R.id.tv_to);
        queryView = (TextView) view.findViewById(R.id.tv_query);
        rangeCountView = (TextView) view.findViewById(R.id.tv_range_count);
        tableView = (PerformanceTableView) view.findViewById(R.id.table);
        return view;
    }

    private void initIndicator(View view) {
        ViewPager viewpaper = (ViewPager) view.findViewById(R.id.moretab_viewPager);
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) view.findViewById(R.id.moretab_indicator);

        // 设置滚动监听
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.main_delivery_normal), Color.GRAY)
                .setSize(15.599999F, 12.0F));

        // Underline bar in the same colour as the selected tab text, 4 units thick.
        indicatorView.setScrollBar(new ColorBar(this, getResources().getColor(R.color.main_delivery_normal), 4));

        // Keeps up to two pages on each side of the visible one alive, so swiping between nearby
        // tabs does not rebuild them.
        viewpaper.setOffscreenPageLimit(2);
        indicator = new IndicatorViewPager(indicatorView, viewpaper);
    }

    /**
     * Splits the flat summary response into three rows of five items, in the order today,
     * yesterday, month. Each row uses the same five labels in the same order (count,
     * replenishment, barter, pick, timely rate), so position i in every row means the same
     * measure. The outer list index is the period index handed to StatTabAdapter.
     */
    private List<List<StatItem>> buildStatRows(AchievementStatResult statResult) {
        List<List<StatItem>> itemsList = new ArrayList<>();

        List<StatItem> items = new ArrayList<>();
        itemsList.add(items);
        items.add(new StatItem(getString(R.string.hint_do_well_count), statResult.todayCount));
        items.add(new StatItem(getString(R.string.hint_replenishment_count), statResult.todayReplenishment));
        items.add(new StatItem(getString(R.string.hint_barter_count), statResult.todayBarter));
        items.add(new StatItem(getString(R.string.hint_pick_count), statResult.todayPick));
        items.add(new StatItem(getString(R.string.hint_timely_rate), statResult.todayRate));

        List<StatItem> items2 = new ArrayList<>();
        itemsList.add(items2);
        items2.add(new StatItem(getString(R.string.hint_do_well_count), statResult.yesterdayCount));
        items2.add(new StatItem(getString(R.string.hint_replenishment_count), statResult.yesterdayReplenishment));
        items2.add(new StatItem(getString(R.string.hint_barter_count), statResult.yesterdayBarter));
        items2.add(new StatItem(getString(R.string.hint_pick_count), statResult.yesterdayPick));
        items2.add(new StatItem(getString(R.string.hint_timely_rate), statResult.yesterdayRate));

        List<StatItem> items3 = new ArrayList<>();
        itemsList.add(items3);
        items3.add(new StatItem(getString(R.string.hint_do_well_count), statResult.monthCount));
        items3.add(new StatItem(getString(R.string.hint_replenishment_count), statResult.monthReplenishment));
        items3.add(new StatItem(getString(R.string.hint_barter_count), statResult.monthBarter));
        items3.add(new StatItem(getString(R.string.hint_pick_count), statResult.monthPick));
        items3.add(new StatItem(getString(R.string.hint_timely_rate), statResult.monthRate));
        return itemsList;
    }

    @Override
    protected void initContent() {
        refreshLayout.setColorSchemeResources(R.color.green);
        // Pulling down reloads both the table and the summary through refreshData.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Shows the range as year-month-day. CalendarDay months are zero-based here, hence the +1,
        // and nothing is zero-padded, so month index 2 with day 5 displays as 3 and 5.
        fromView.setText(startDay.getYear() + "-" + (startDay.getMonth() + 1) + "-" + startDay.getDay());
        toView.setText(endDay.getYear() + "-" + (endDay.getMonth() + 1) + "-" + endDay.getDay());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only while either cache is empty. Returning after a fully successful load keeps
        // the current data, but if either request failed earlier, both requests are sent again.
        if (tableResult == null || statResult == null) {
            refreshData();
        }

    }

    private void refreshData() {
        // Cleared so the spinner stays on until the table response arrives.
        loaded = false;
        // Skips setting the spinner when a user pull started the refresh, since the pull already
        // shows it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // Builds the table request from startDay and endDay as they stand now, so a pull also
        // picks up dates that were chosen but not yet queried.
        RequestBuilder resultRequest = new RequestBuilder(this, "https://gateway.example/app/proxy", AchievementTableResult.class, RequestFactory.QueryAchievementRequest.getParams(buildParams()), new ResultCallback<AchievementTableResult>() {
            @Override
            public void onResult(AchievementTableResult result) {
                // A result is accepted only if the distance titles have at least 4 entries, the
                // weight titles at least 5 and the data list at least 20. Anything shorter, or any
                // missing list, is treated as unreadable, and the previous tableResult is kept.
                if (result != null && result.distancTitleList != null && result.distancTitleList.size() >= 4 && result.weightTitleList != null && result.weightTitleList.size() >= 5 && result.dataList != null && result.dataList.size() >= 20) {
                    tableResult = result;
                } else {
                    ToastUtils.showErrorShortToast(R.string.hint_data_resolve_error);
                }
                // Marked done on both acceptance and rejection, so the spinner stops once the
                // table request answers.
                loaded = true;
                finishRefreshIfLoaded();
            }

            @Override
            public void onResultError(String code, String error) {
                // Shows the error code, not the message text.
                ToastUtils.showErrorShortToast(code);
                loaded = true;
                finishRefreshIfLoaded();
            }
        });
        RequestManager.getInstance().send(resultRequest);

        // Jumps back to the first tab without animation before the summary reply replaces the
        // adapter.
        indicator.setCurrentItem(0, false);
        RequestBuilder statRequest = new RequestBuilder(this, "https://gateway.example/app/proxy", AchievementStatResult.class, RequestFactory.StatAchievementRequest.getParams(), new ResultCallback<AchievementStatResult>() {
            @Override
            public void onResult(AchievementStatResult result) {
                if (result != null) {
                    statResult = result;
                } else {
                    ToastUtils.showErrorShortToast(R.string.hint_data_resolve_error);
                }

                // Runs after the null check so that, on a null reply, the older cached statResult
                // (if any) still rebuilds the tabs after the toast.
                if (statResult != null) {
                    // A new StatTabAdapter is created for every reply, replacing the pages rather
                    // than updating them.
                    indicator.setAdapter(new StatTabAdapter(NewPerformanceActivity.this, buildStatRows(statResult)));
                }
            }

            @Override
            public void onResultError(String code, String error) {
                ToastUtils.showErrorShortToast(code);
                // Falls back to the cached summary, so the tabs are rebuilt even when this request
                // fails.
                if (statResult != null) {
                    indicator.setAdapter(new StatTabAdapter(NewPerformanceActivity.this, buildStatRows(statResult)));
                }
            }
        });
        RequestManager.getInstance().send(statRequest);

    }

    /**
     * Stops the pull spinner and redraws the table; showTable does nothing if no table has been
     * accepted yet.
     */
    private void finishRefreshIfLoaded() {
        if (loaded) {
            refreshLayout.setRefreshing(false);
            showTable();
        }
    }

    /**
     * Reloads only the table for the current range, behind a loading dialog rather than the pull
     * spinner. The summary tabs and the loaded flag are left untouched.
     */
    private void queryTable() {
        showScreenDialog();
        RequestBuilder resultRequest = new RequestBuilder(this, "https://gateway.example/app/proxy", AchievementTableResult.class, RequestFactory.QueryAchievementRequest.getParams(buildParams()), new ResultCallback<AchievementTableResult>() {
            @Override
            public void onResult(AchievementTableResult result) {
                // Dismissed first in both callbacks so the dialog closes whatever the outcome.
                dismissLoadingDialog();
                if (result != null && result.distancTitleList != null && result.distancTitleList.size() >= 4 && result.weightTitleList != null && result.weightTitleList.size() >= 5 && result.dataList != null && result.dataList.size() >= 20) {
                    // Qualified with the outer class because the anonymous callback is the nearest
                    // this.
                    NewPerformanceActivity.this.tableResult = result;
                    showTable();
                } else {
                    ToastUtils.showErrorShortToast(R.string.hint_data_resolve_error);
                }
            }

            @Override
            public void onResultError(String code, String error) {
                dismissLoadingDialog();
                ToastUtils.showErrorShortToast(code);
            }
        });
        RequestManager.getInstance().send(resultRequest);
    }

    /**
     * Converts the picked days into an epoch-millisecond range in the default time zone. The start
     * is set to 00:00:00 of startDay and the end to 23:59:59 of endDay, so a one-day range spans
     * the whole day. The Locale argument affects calendar conventions, not the zone.
     */
    private StatMyAchievementParam buildParams() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(startDay.getYear(), startDay.getMonth(), startDay.getDay(), 0, 0, 0);
        long start = calendar.getTimeInMillis();
        // The same Calendar is reused, and this call overwrites the year, month, day, hour, minute
        // and second set for the start.
        calendar.set(endDay.getYear(), endDay.getMonth(), endDay.getDay(), 23, 59, 59);
        long end = calendar.getTimeInMillis();
        return new StatMyAchievementParam(start, end);
    }

    private void showTable() {
        // Covers a first load that failed, when no table has been accepted yet.
        if (tableResult == null) {
            return;
        }
        tableView.setData(tableResult);
        // Appends totalCount directly after the label text, with no separator added.
        rangeCountView.setText(getString(R.string.hint_check_statics) + tableResult.totalCount);
    }

    @Override
    protected void initListener() {
        // Clicks go to this activity's onClick, which dispatches by view id.
        fromView.setOnClickListener(this);
        toView.setOnClickListener(this);
        queryView.setOnClickListener(this);
    }

    @Override
    protected void onRetry(int failFlag) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_from:
                // The dialog and its listener are built once and reused. The listener reads endDay
                // when a date is picked, not when the dialog was built.
                if (startDialog == null) {
                    startDialog = new StartDatePickerDialog(NewPerformanceActivity.this, new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                            if (selected) {
                                // A start later than the current end is refused and the dialog
                                // stays open. A start equal to the end is allowed, giving a
                                // one-day range.
                                if (date.isAfter(endDay)) {
                                    ToastUtils.showErrorShortToast(R.string.hint_start_less_than_end_date);
                                } else {
                                    startDialog.dismiss();
                                    fromView.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
                                    // Only the field and label change here; the table reloads when
                                    // the user taps query or pulls to refresh.
                                    startDay = date;
                                }
                            }
                        }
                    });
                }
                startDialog.show();
                break;
            case R.id.tv_to:
                if (endDialog == null) {
                    endDialog = new EndDatePickerDialog(NewPerformanceActivity.this, new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                            if (selected) {
                                // Mirrors the start check: an end earlier than startDay is
                                // refused, and the same day is allowed.
                                if (date.isBefore(startDay)) {
                                    ToastUtils.showErrorShortToast(R.string.hint_end_not_early_start_date);
                                } else {
                                    endDialog.dismiss();
                                    toView.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
                                    endDay = date;
                                }
                            }
                        }
                    });
                }
                endDialog.show();
                break;
            case R.id.tv_query:
                // Sends only the table request, so the summary tabs keep their current data.
                queryTable();
                break;
            default:
                break;
        }
    }

}
