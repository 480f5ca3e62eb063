/*
 * Shows a single-tab pager screen whose only page is a ChildOrderNotallFragment, titled from a
 * string read through the application context. The base activity's hooks set it up in order:
 * initView sizes the fragment cache to the title count, then initContent builds the adapter. That
 * order matters because the adapter's getItem writes into that array. The tab strip is bound to
 * the ViewPager and registers this activity as its page-change listener. A separate listener on
 * the pager records the selected position.
 */
package com.priberix.dms.ui.activity.assignment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.ui.base.BaseFragment;
import com.priberix.dms.ui.fragment.ChildOrderNotallFragment;
import com.priberix.dms.widget.PagerSlidingTabStrip;

public class AssignmentCheckActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * The titles set the page count: one entry means one tab and one fragment slot. The array is
     * built when the field is initialised, through the application context, so it exists before
     * any view is inflated.
     */
    private final String[] titles = {DMSApp.getContext().getString(R.string.hint_assign_check_title)};
    /**
     * Cache of created pages, indexed by pager position and filled on demand by
     * CheckPagerAdapter.getItem.
     */
    private BaseFragment[] fragments;
    public ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private int currentPosition = 0;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_check_notall, null);
    }

    /**
     * 启动界面
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, AssignmentCheckActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.check_notall);
    }

    @Override
    protected void initView() {
        // Must run before initContent, because the adapter stores fragments into this array; its
        // length always equals titles.length.
        fragments = new BaseFragment[titles.length];
    }

    @Override
    protected void initContent() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.order_tabs);
        pagerAdapter = new CheckPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // With one page, a limit of 2 keeps every created page alive rather than destroying it
        // off-screen.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page from the pager's own listener, independent of the tab
                // strip's listener set below.
                currentPosition = position;
                if (fragments != null) {
                    final BaseFragment fragment = fragments[currentPosition];
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binding after setAdapter lets the strip read tab titles from the adapter's getPageTitle.
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRetry(int id) {

    }

    public class CheckPagerAdapter extends FragmentPagerAdapter {
        public CheckPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Creates a page only on its first request and then returns the cached instance. Position
         * 0 is the only position that builds a fragment, and the activity is passed to it through
         * setContext before it is stored.
         */
        @Override
        public Fragment getItem(int position) {
            if ((fragments[position] == null || !(fragments[position] instanceof BaseFragment))) {
                if (position == 0) {
                    ChildOrderNotallFragment fragment = new ChildOrderNotallFragment();
                    fragment.setContext(AssignmentCheckActivity.this);
                    fragments[position] = fragment;
                }
            }
            return fragments[position];
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check keeps a position outside the cache from indexing past the array.
        currentPosition = position;
        if (position < fragments.length && fragments[position] != null) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
