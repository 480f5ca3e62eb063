/*
 * Builds StateLayout pages by inflating fixed layouts for the loading, empty and error states and
 * handing the loaded page to the subclass's onCreateLoadedView.
 */
package com.priberix.dms.ui.base.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.priberix.dms.R;

/**
 * 状态View创建器抽象类
 */
public abstract class StateViewCreatorBase implements StateViewCreator {

    private Context context;
    private LayoutInflater inflater;
    public StateViewCreatorBase(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createView(int state) {
        View view = null;
        switch(state) {
            case StateLayout.STATE_LOADING:
                // Inflating with a null root drops the layout_ attributes of the XML root;
                // StateLayout supplies MATCH_PARENT params when it adds the page.
                view = inflater.inflate(R.layout.base_view_loading, null);
                break;
            case StateLayout.STATE_EMPTY:
                view = inflater.inflate(R.layout.base_view_empty, null);

                break;
            case StateLayout.STATE_ERROR:
                view = inflater.inflate(R.layout.base_view_error, null);

                break;
            case StateLayout.STATE_LOADED:
                view = onCreateLoadedView();
                break;
        }

        // Any other state returns null, which StateLayout.getView treats as a failed creation and
        // does not cache.
        return view;
    }

}
