/*
 * Builds the page view that StateLayout shows for a given state constant.
 */
package com.priberix.dms.ui.base.state;

import android.view.View;

/**
 * 状态View创建器
 * 描述：负责创建状态View
 */
public interface StateViewCreator {

    View createView(int state);

    View onCreateLoadedView();

}
