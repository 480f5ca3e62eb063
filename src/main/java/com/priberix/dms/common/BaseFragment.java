/*
 * Fragment counterpart of BaseContainerActivity. onAttach stores the host as a BaseActivity.
 * onCreateView wraps createContentView in a PageContainer, then calls initViews and initData
 * before returning that container.
 */
package com.priberix.dms.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberix.dms.common.container.PageContainer;
import com.priberix.dms.common.container.StateViewAdapter;
import com.priberix.dms.common.log.Logger;

public abstract class BaseFragment extends Fragment {
    protected PageContainer stateLayout;
    protected BaseActivity activity;

    protected abstract View createContentView();

    protected View findChildView(int resId) {
        // Searches only inside the container and returns null before onCreateView has run.
        if (this.stateLayout != null) return this.stateLayout.findViewById(resId);
        return null;
    }

    protected abstract void initViews();

    protected abstract void initData();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to BaseActivity, so the host must be one or a
        // ClassCastException is thrown.
        activity = (BaseActivity) context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("BaseFragment", "onCreateView");
        // The adapter calls createContentView to build the loaded view, and the container is
        // assigned before initViews, so findChildView can be used from initViews on.
        this.stateLayout = new PageContainer(getActivity(), new StateViewAdapter(getActivity()) {
            @Override
            public View onCreateLoadedView() {
                return createContentView();
            }
        });
        initViews();
        initData();
        return this.stateLayout;
    }

}
