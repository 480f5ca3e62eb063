/*
 * Builds RxJava transformers that run the upstream on the io scheduler and deliver results on the
 * main thread. They show a LoadingView on subscribe and hide it when the stream finishes. The
 * parse variant also maps each item through ResultFunction with a given Type. A null LoadingView
 * skips the loading calls.
 */
package com.priberix.dms.net;

import com.priberix.dms.net.log.ResultFunction;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class SchedulerUtils {
    public static <T> FlowableTransformer<T, T> switchSchedulers() {
        // The cast picks the LoadingView overload and passes null, so no loading view is shown.
        return switchSchedulers((LoadingView) null);
    }

    public static String toJson(Object clazz) {
        Gson gson = new Gson();
        return gson.toJson(clazz);
    }

    /**
     * 数据线程切换器
     *
     * @param <T> 数据类型
     * @return 数据回调
     */
    public static <T> FlowableTransformer<T, T> switchSchedulers(final LoadingView loadingView) {
        return new FlowableTransformer<T, T>() {

            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // The first subscribeOn, nearest the source, decides where the upstream subscribes
                // (io). The later subscribeOn(main) only moves the doOnSubscribe hook, so
                // showLoadingView runs on the main thread. doFinally sits after observeOn, so
                // completion or error hides the view on main, while a cancel runs it on the
                // cancelling thread.
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnSubscribe((subscription) -> showLoading(loadingView, subscription))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> hideLoading(loadingView));
            }

            private void showLoading(LoadingView loadingView, Subscription disposable) {
                if (loadingView != null)
                    loadingView.showLoadingView();
            }

            private void hideLoading(LoadingView loadingView) {
                if (loadingView != null) {
                    loadingView.hideLoadingView();
                }
            }


        };

    }


    /**
     * 数据线程切换器，切换+解析
     *
     * @param <T> 网络加载数据类型
     * @param <R> 最终想要返回的数据类型
     * @return 数据回调
     */
    public static <T, R> FlowableTransformer<T, R> switchSchedulersAndParse(final LoadingView loadingView, Type clazz) {

        return new FlowableTransformer<T, R>() {


            @Override
            public Publisher<R> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map((Function<T, R>) (Function) new ResultFunction<>(clazz))
                        .doOnSubscribe((subscription) -> showLoading(loadingView, subscription))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> hideLoading(loadingView));
            }

            private void showLoading(LoadingView loadingView, Subscription disposable) {
                if (loadingView != null)
                    loadingView.showLoadingView();
            }

            private void hideLoading(LoadingView loadingView) {
                if (loadingView != null) {
                    loadingView.hideLoadingView();
                }
            }
        };

    }

}
