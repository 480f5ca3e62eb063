/*
 * Makes each screen's body a StateLayout whose loaded view comes from the subclass's
 * createContentView. BaseActivity.onCreate adds it below the header, and stateLayout keeps a
 * reference for subclasses.
 */
package com.priberix.dms.ui.base;

import android.view.View;

import com.priberix.dms.ui.base.state.StateLayout;
import com.priberix.dms.ui.base.state.StateViewCreatorBase;

public abstract class BaseContainerActivity extends PermissionBaseActivity {


    protected StateLayout stateLayout;

    @Override
    protected View createBodyView() {
        stateLayout = new StateLayout(this, new StateViewCreatorBase(this) {
            @Override
            public View onCreateLoadedView() {
                return createContentView();
            }
        });
        return stateLayout;
    }


    protected abstract View createContentView();
}
