package com.priberix.dms.biz.basic;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.priberix.dms.d.network.request.BodyParams;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.basic.DMSBasicData;
import com.priberix.dms.model.basic.Reason;
import com.priberix.dms.model.basic.RedeliverDateGroup;
import com.priberix.dms.model.basic.RedoDeliveryResponse;
import com.priberix.dms.model.basic.RefuseDeliveryResponse;
import com.priberix.dms.model.basic.StoreRedeliverTime;
import com.priberix.dms.model.basic.TimeSpansByTradeType;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Keeps the basic data (reject reasons, redelivery reasons and the redelivery time spans of the
 * courier's stores) in DMSBasicData, and the server clock.
 * <p>
 * There is no server-time endpoint: the clock offset (deltaTime = server time - device time) is
 * taken from the HTTP Date header of this manager's own requests and kept in the preferences, so
 * it survives a restart without network. The Observables given to screens always emit exactly one
 * value (fresh from the server, else the stored one) and never fail.
 */
public class BasicDataManager {

    private static final String TAG = "BasicDataManager";

    private static final String PROXY_URL = "https://open.example/app/proxy";

    private static final String KEY_DELTA_TIME = "basic.server.delta.time";

    private static volatile BasicDataManager instance;

    private volatile long deltaTime;

    private BasicDataManager() {
        deltaTime = PreferenceHelper.getLong(KEY_DELTA_TIME, 0L);
    }

    public static BasicDataManager getInstance() {
        if (instance == null) {
            synchronized (BasicDataManager.class) {
                if (instance == null) {
                    instance = new BasicDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 服务器当前时间 (ms)
     */
    public long getServerTime() {
        return System.currentTimeMillis() + deltaTime;
    }

    /**
     * Server time minus device time, in ms.
     */
    public long getDeltaTime() {
        return deltaTime;
    }

    /**
     * Fetches both dictionaries and the time spans and stores them; the results are not reported.
     */
    public void syncFromServer(Context context) {
        refuseData(context, 1).subscribe();
        redoData(context, 1).subscribe();
    }

    /**
     * 拒单原因. retry is how many times a request that failed for want of network is sent again.
     */
    public Observable<List<Reason>> getRefuseData(BaseActivity activity, int retry) {
        return refuseData(activity, retry);
    }

    /**
     * 再投原因与再投时间段
     */
    public Observable<RedoDeliveryResponse> getReDoData(BaseActivity activity, int retry) {
        return redoData(activity, retry);
    }

    /**
     * Sets the server clock again from a server answer and emits the server time. Offline it emits
     * the time from the last known offset.
     */
    public Observable<Long> getServeCurrentTime(BaseActivity activity, int retry) {
        return refuseData(activity, retry).map(reasons -> getServerTime());
    }

    /**
     * The date groups (with their time slots) for the trade type, from the first store of the list
     * that has that trade type; null if none has it.
     */
    public static List<RedeliverDateGroup> getRedeliverTimeByStore(List<StoreRedeliverTime> stores, String tradeType) {
        if (stores == null) {
            return null;
        }
        for (StoreRedeliverTime store : stores) {
            if (store == null || store.getTimeSpansByTradeType() == null) {
                continue;
            }
            for (TimeSpansByTradeType spans : store.getTimeSpansByTradeType()) {
                if (spans != null && TextUtils.equals(spans.tradeType, tradeType)) {
                    return spans.timeSpans;
                }
            }
        }
        return null;
    }

    /**
     * Drops the stored basic data (another user may belong to other stores). The clock offset is
     * kept.
     */
    public void clearBasicData() {
        DMSBasicData.deleteAll();
    }

    private Observable<List<Reason>> refuseData(Context context, int retry) {
        return Observable.create(emitter -> send(context, RequestFactory.RefuseReasonRequest.getParams(), retry,
                new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        RefuseDeliveryResponse response = parse(data, RefuseDeliveryResponse.class);
                        if (response == null) {
                            emit(emitter, storedRefuseReasons());
                            return;
                        }
                        DMSBasicData basicData = storedData();
                        basicData.setRefuseReasons(response.refuseReasons);
                        basicData.saveRefuseData();
                        emit(emitter, response.refuseReasons != null ? response.refuseReasons : new ArrayList<>());
                    }

                    @Override
                    public void onResultError(String errorMessage, String errorCode) {
                        Logger.e(TAG, "refuse reasons: " + errorCode + " " + errorMessage);
                        emit(emitter, storedRefuseReasons());
                    }
                }));
    }

    private Observable<RedoDeliveryResponse> redoData(Context context, int retry) {
        return Observable.create(emitter -> send(context, RequestFactory.RedoParamsRequest.getParams(), retry,
                new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        RedoDeliveryResponse response = parse(data, RedoDeliveryResponse.class);
                        if (response == null) {
                            emit(emitter, storedRedoData());
                            return;
                        }
                        DMSBasicData basicData = storedData();
                        basicData.setRedeliverReasons(response.reasons);
                        basicData.setStoreRedeliveryTimeList(response.storeRedeliveryTimeList);
                        basicData.setCurrentTimeMillis(getServerTime());
                        basicData.saveReDoData();
                        emit(emitter, response);
                    }

                    @Override
                    public void onResultError(String errorMessage, String errorCode) {
                        Logger.e(TAG, "redo data: " + errorCode + " " + errorMessage);
                        emit(emitter, storedRedoData());
                    }
                }));
    }

    private static <T> void emit(ObservableEmitter<T> emitter, T value) {
        if (!emitter.isDisposed()) {
            emitter.onNext(value);
            emitter.onComplete();
        }
    }

    private static <T> T parse(String data, Class<T> type) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JSONObject.parseObject(data, type);
        } catch (Exception e) {
            Logger.e(TAG, "parse " + type.getSimpleName() + ": " + e);
            return null;
        }
    }

    private DMSBasicData storedData() {
        DMSBasicData basicData = DMSBasicData.queryFirst();
        return basicData != null ? basicData : new DMSBasicData();
    }

    private List<Reason> storedRefuseReasons() {
        List<Reason> reasons = storedData().getRefuseReasons();
        return reasons != null ? reasons : new ArrayList<>();
    }

    private RedoDeliveryResponse storedRedoData() {
        DMSBasicData basicData = storedData();
        RedoDeliveryResponse response = new RedoDeliveryResponse();
        response.reasons = basicData.getRedeliverReasons();
        response.storeRedeliveryTimeList = basicData.getStoreRedeliveryTimeList();
        return response;
    }

    /**
     * Posts the request to the proxy. Without network, or after the retries of a network failure
     * (code "-1"), the callback gets the error; the raw data string goes to onResult.
     */
    private void send(Context context, BodyParams params, int retry, ResultCallback<String> callback) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            callback.onResultError("offline", "-1");
            return;
        }
        RequestBuilder builder = new RequestBuilder(context, PROXY_URL, params, new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                callback.onResult(data);
            }

            @Override
            public void onResultError(String errorMessage, String errorCode) {
                if ("-1".equals(errorCode) && retry > 0) {
                    send(context, params, retry - 1, callback);
                } else {
                    callback.onResultError(errorMessage, errorCode);
                }
            }
        });
        builder.requestManager = builder.new ResponseCallback() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                updateDeltaTime(response.raw());
                super.onSuccess(response);
            }
        };
        RequestManager.getInstance().send(builder);
    }

    private void updateDeltaTime(okhttp3.Response response) {
        Date date = response.headers().getDate("Date");
        if (date == null) {
            return;
        }
        // The header has whole seconds: the server time lies in [date, date + 1 s), compared with
        // the device time halfway through the exchange. A reading within a second of the offset in
        // use tells nothing new, so a clock in step keeps 0.
        long deviceTime = (response.sentRequestAtMillis() + response.receivedResponseAtMillis()) / 2;
        long measured = date.getTime() + 500 - deviceTime;
        if (Math.abs(measured - deltaTime) >= 1000) {
            deltaTime = measured;
            PreferenceHelper.saveLong(KEY_DELTA_TIME, measured);
            Logger.i(TAG, "server time offset " + measured + " ms");
        }
    }
}
