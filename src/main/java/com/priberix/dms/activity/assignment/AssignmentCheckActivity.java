/*
 * Shows a screen with two tabs, one per entry in titles, each backed by a fragment that mAdapter
 * builds on first request and caches in fragments. initViews connects the ViewPager to the adapter
 * and then to the tab strip. The fragments array must already be sized, which registerObservers
 * does, before the pager asks for a page. Both an inline listener and the activity itself record
 * the selected page in currentPosition, while loadData and initData do no work.
 */
package com.priberix.dms.activity.assignment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.BaseFragment;
import com.priberix.dms.fragment.ChildOrderNotallFragment;
import com.priberix.dms.fragment.PkgOrderNotallFragment;
import com.priberix.dms.widget.PagerSlidingTabStrip;

public class AssignmentCheckActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * The title count sets both getCount and the size of fragments, so a new title also needs a
     * matching case in getItem.
     */
    private final String[] titles = {"子单不全", "包裹不全"};
    /**
     * Per-position fragment cache filled lazily by mAdapter.getItem; it stays null until
     * registerObservers runs.
     */
    private BaseFragment[] fragments;
    /**
     * Index of the selected page, written by both page-change listeners.
     */
    private int currentPosition = 0;

    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void startAction(Context activity){
        activity.startActivity(new Intent(activity, AssignmentCheckActivity.class));
    }


    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_check_notall, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.check_notall);
    }

    @Override
    protected void loadData(int position) {

    }

    @Override
    protected void registerObservers() {
        // Sized to titles.length, which is 2, so getItem can index positions 0 and 1. The adapter
        // reads this array, so it must exist before the pager requests its first page.
        fragments = new BaseFragment[titles.length];

    }

    @Override
    protected void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.order_tabs);
        pagerAdapter = new mAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
        // not destroy the other page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The null check covers a page selection that arrives before registerObservers has
                // created the array.
                if (null != fragments) {
                    BaseFragment fragment = fragments[currentPosition];
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The strip gets the pager after the adapter is set, so it can read titles from
        // getPageTitle; the activity is then registered as the strip's listener.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Keeps the index inside the array before reading a slot.
        if (position < fragments.length) {
            BaseFragment fragment = fragments[position];
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Supplies pages by position from the shared fragments cache, with titles and page count taken
     * from titles.
     */
    public class mAdapter extends FragmentPagerAdapter{
        public mAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fragment only when the slot is empty. Position 0 and position 1 each get
            // their own fragment type, while any other position leaves the slot null and returns
            // null.
            if (null == fragments[position] || !(fragments[position] instanceof BaseFragment)) {
                switch (position){
                    case 0:
                        ChildOrderNotallFragment childFragment = new ChildOrderNotallFragment();
                        // Each new fragment is handed this activity through setContext before it
                        // is cached.
                        childFragment.setContext(AssignmentCheckActivity.this);
                        fragments[position] = childFragment;
                        break;
                    case 1:
                        PkgOrderNotallFragment pkgFragment = new PkgOrderNotallFragment();
                        pkgFragment.setContext(AssignmentCheckActivity.this);
                        fragments[position] = pkgFragment;
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
}
