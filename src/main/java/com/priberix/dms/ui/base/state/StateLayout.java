/*
 * Shows one full-size page per state (loaded content, loading, empty, error) inside a FrameLayout,
 * building each page lazily through a StateViewCreator and caching it by state in a SparseArray.
 * setState switches only when the state differs, fetches or creates the page with getView, and
 * showView adds it or raises it to the front. The loaded page stays attached across switches and
 * is only hidden, while other pages are detached but kept in the cache for reuse.
 */
package com.priberix.dms.ui.base.state;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priberix.dms.R;

/**
 * 状态 布局
 */
public class StateLayout extends FrameLayout{

    public static final int STATE_LOADED = 99;//主界面

    public static final int STATE_LOADING = 1;//加载中

    public static final int STATE_EMPTY = 5;//空界面

    public static final int STATE_ERROR = 3;//错误界面

    /**
     * 当前状态界面
     */
    private int state;

    private Context context;

    private StateViewCreator creator;
    /**
     * key = 状态，value 为对应View
     */
    private SparseArray<View> views;

    public StateLayout(Context context, StateViewCreator creator) {
        super(context);
        this.context = context;
        views = new SparseArray<>();
        this.creator = creator;
        this.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // The state field starts at 0, which matches no state constant, so this first call always
        // runs and the creator's loaded view is built and added during construction.
        setState(STATE_LOADED, true);
    }

    public void setState(int state, boolean removeOwnView) {
        // Repeating the current state does nothing, so a second setState(STATE_ERROR, ...) does
        // not re-show the error page; setErrorInfo can still change its text.
        if (this.state != state) {
            this.state = state;
            showView(getView(state), removeOwnView);
        }
    }

    /**
     * 设置错误界面文字
     */
    public void setErrorInfo(String errorInfo) {
        // getView builds and caches the error page if it was never shown, so the text can be set
        // before switching to STATE_ERROR.
        View errorView = getView(STATE_ERROR);
        ((TextView) errorView.findViewById(R.id.tv_error_tip)).setText(errorInfo);
    }

    /**
     * 获取对应状态下的View
     */
    public View getView(int state) {
        //key = 状态，value 为对应View
        if(views.indexOfKey(state) < 0){
            //根据上面的确认，如果没有，便创建此状态页面
            View view = null == creator ? null : creator.createView(state);
            //创建失败， 直接返回null
            if(null == view){
                // Nothing is cached on failure, so a later call asks the creator again.
                return null;
            }
            //缓存
            views.put(state,view);
        }
        return views.get(state);
    }

    private void showView(View currentView, boolean removeOwnView) {
        if (currentView != null) {
            if (removeOwnView) {
                // With removeOwnView, every cached page other than the loaded one is detached, and
                // the loaded page is set VISIBLE only when it is the page being shown, otherwise
                // INVISIBLE; with false, earlier pages stay attached beneath the new one.
                for(int i = 0; i < views.size(); i ++){
                    int key2 = views.keyAt(i);
                    View view2 = views.valueAt(i);
                    if (key2 == STATE_LOADED) {
                        view2.setVisibility(view2 == currentView ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        removeView(view2);
                    }
                }
            }

            // 已添加则置于最前，否则添加
            if (equals(currentView.getParent())) {
                // Already a child: it is made visible and brought to front, so a view is never added twice.
                currentView.setVisibility(View.VISIBLE);
                bringChildToFront(currentView);
            } else {
                addView(currentView, new FrameLayout.LayoutParams(-1, -1));
            }
        }
    }

    public int getState() {
        return state;
    }

}
