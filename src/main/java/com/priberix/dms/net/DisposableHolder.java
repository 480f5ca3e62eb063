/*
 * Pairs an activity with a subscriber so the subscriber can later be removed from that activity's
 * disposables; removal does nothing if either one is null.
 */
package com.priberix.dms.net;

import com.priberix.dms.ui.base.BaseActivity;

import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DisposableHolder {
    public BaseActivity activity;
    public DisposableSubscriber<Response<ResponseBody>> subscriber;

    public void removeDisposableSubscriber() {
        if (activity != null) {
            if (null != subscriber) activity.removeDisposable(subscriber);
        }
    }
}
