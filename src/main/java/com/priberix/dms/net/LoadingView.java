/*
 * Hooks that SchedulerUtils calls on subscribe and again when a stream ends.
 */
package com.priberix.dms.net;

public interface LoadingView {
    void showLoadingView();

    void hideLoadingView();
}
