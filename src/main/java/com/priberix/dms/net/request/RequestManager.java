/*
 * Process-wide singleton that holds the default error handler and turns a RequestBuilder into a
 * subscribed Retrofit call. send picks the POST or GET endpoint and adds an interfaceCode header
 * for ApiRequest params. It applies SchedulerUtils.switchSchedulers and forwards each response or
 * error to the builder's ResponseCallback. When the context is a BaseActivity, the subscriber is
 * registered with it, and onComplete calls holder.removeDisposableSubscriber.
 */
package com.priberix.dms.net.request;

import android.content.Context;

import com.priberix.dms.DMSApp;
import com.priberix.dms.net.ApiHostChecker;
import com.priberix.dms.net.DisposableHolder;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.d.api.CommonApi;
import com.priberix.dms.net.error.LogoutOnErrorHandler;
import com.priberix.dms.net.error.ResultHandler;
import com.priberix.dms.d.network.request.BodyParams;
import com.priberix.dms.d.network.request.HttpMethod;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.http.HttpManager;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class RequestManager {

    private static RequestManager instance;

    private ResultHandler errorHandler;

    private RequestManager() {
    }

    /**
     * Created on the first call, which also builds the default error handler from the application
     * instance.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                instance = new RequestManager();
            }
            DMSApp application = DMSApp.getInstance();
            instance.initErrorHandler(application);
        }
        return instance;
    }

    private void initErrorHandler(Context context) {
        errorHandler = new LogoutOnErrorHandler(context);
    }

    public ResultHandler getDefaultErrorHandler() {
        return errorHandler;
    }

    /**
     * 接口请求，有callback需要完成回调
     */
    public DisposableSubscriber<Response<ResponseBody>> send(RequestBuilder builder) {
        BodyParams bodyParams = builder.params;
        // Extra headers for this call; the map stays empty unless the params carry a method code.
        Map<String, String> headers = new HashMap<>();
        if (bodyParams instanceof ApiHostChecker.ApiRequest) {
            ApiHostChecker.ApiRequest apiRequest = (ApiHostChecker.ApiRequest) bodyParams;
            String method = apiRequest.getMethodCode();
            if (method != null) {
                headers.put("interfaceCode", method);
            }
        }
        Flowable<Response<ResponseBody>> loadingLink;
        // Both endpoints receive the same body params map and headers; only the HTTP verb differs.
        if (builder.httpMethod == HttpMethod.POST) {
            loadingLink = HttpManager.createService(CommonApi.class).commonPost(builder.url, bodyParams.bodyParams, headers);
        } else {
            loadingLink = HttpManager.createService(CommonApi.class).commonGet(builder.url, bodyParams.bodyParams, headers);
        }

        BaseActivity activity = null;
        if (builder.getmContext() instanceof BaseActivity) {
            activity = (BaseActivity) builder.getmContext();
        }

        // Shared with the anonymous subscriber so onComplete can reach the activity and the
        // subscriber.
        DisposableHolder holder = new DisposableHolder();
        holder.activity = activity;
        DisposableSubscriber<Response<ResponseBody>> subscriber = new DisposableSubscriber<Response<ResponseBody>>() {

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                // 请求成功
                builder.requestManager.onSuccess(responseBodyResponse);
            }

            @Override
            public void onError(Throwable throwable) {
                // 请求错误
                builder.requestManager.onFailure(throwable);
            }

            @Override
            public void onComplete() {
                // 请求结束，移除订阅
                holder.removeDisposableSubscriber();
            }
        };
        // subscribeWith starts the request and returns the subscriber it was given, which makes
        // the cast hold.
        subscriber = (DisposableSubscriber<Response<ResponseBody>>) loadingLink.compose(SchedulerUtils.switchSchedulers())
                .subscribeWith(subscriber);

        // The subscriber is stored in the holder only for activity contexts, and only after
        // subscribing.
        if (activity != null) {
            activity.addDisposable(subscriber);
            holder.subscriber = subscriber;
        }
        return subscriber;
    }

}
