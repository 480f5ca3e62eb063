/*
 * Base fragment that wraps the subclass's content in a StateLayout and runs initView, initListener
 * and initData once the view exists. The StateLayout is built once and kept across view
 * recreations. findViewById searches it, and activity holds the hosting BaseActivity from onAttach
 * until onDetach.
 */
package com.priberix.dms.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.priberix.dms.DMSApp;
import com.priberix.dms.log.Logger;
import com.priberix.dms.ui.base.state.StateLayout;
import com.priberix.dms.ui.base.state.StateViewCreatorBase;

public abstract class BaseFragment extends Fragment {

    protected StateLayout container;
    protected BaseActivity activity;

    protected boolean isDebugMode() {
        return DMSApp.localeEnabled;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity makes this cast throw ClassCastException.
        activity = (BaseActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(BaseFragment.class.getSimpleName(), "onCreateView");

        if (null == this.container) {
            this.container = new StateLayout(getActivity(), new StateViewCreatorBase(getActivity()) {
                @Override
                public View onCreateLoadedView() {
                    return createContentView();
                }
            });
        } else {
            // On a second view creation the kept layout may still belong to the old parent. A view
            // can have only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) this.container.getParent();
            if (parent != null) {
                parent.removeView(this.container);
            }
        }

        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These hooks run on every view creation, including when the container is reused, so they
        // must tolerate repeated calls.
        initView();
        initListener();
        initData();
    }

    protected abstract View createContentView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        releaseViews();
        super.onDestroyView();
    }

    /**
     * 释放操作
     */
    protected void releaseViews() {

    }

    protected void initListener() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Returns null before the first onCreateView.
     */
    protected View findViewById(int viewId) {
        if (container != null) {
            return container.findViewById(viewId);
        }
        return null;
    }
}
