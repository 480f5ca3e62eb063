/*
 * Supplies BaseActivity's content view as a PageContainer whose loaded view comes from the
 * subclass's createLoadedView. The container is kept as stateLayout, which is set before initViews
 * runs.
 */
package com.priberix.dms.common;

import android.view.View;

import com.priberix.dms.common.container.PageContainer;
import com.priberix.dms.common.container.StateViewAdapter;

public abstract class BaseContainerActivity extends BaseActivity {
  protected PageContainer stateLayout;

  protected View createContentView() {
    this.stateLayout = new PageContainer(this, new StateViewAdapter(this) {
      public View onCreateLoadedView() {
        return BaseContainerActivity.this.createLoadedView();
      }
    });
    return this.stateLayout;
  }

  protected abstract View createLoadedView();
}
