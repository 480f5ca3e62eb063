/*
 * Binds or unbinds the stored push client id to the current user's id through a remote call. Both
 * methods read the client id that GetuiIntentService saves under the same preference key and build
 * a BindGetuiParams with app id 2 and the user id as alias. The request is serialized to JSON and
 * sent through CommonApi.unBindAliasAll; the two methods differ only in the service name string
 * they pass. Outcomes are only logged, and nothing is retried or returned to callers.
 */
package com.priberix.dms.biz.getui;

import android.text.TextUtils;

import com.priberix.dms.DMSApp;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.order.TakeOrderResponse;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.d.api.CommonApi;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

public class GetuiUtils {

    public static final String TAG = "GetuiUtils";

    /**
     * 绑定以及注册个推
     */
    public static void registerGetui(DMSApp application) {
        String retistration = PreferenceHelper.getString("getui.registration.Id","");
        // Registration needs both a saved client id and a logged-in user; otherwise the call does
        // nothing, and GetuiIntentService.onReceiveClientId calls it again once an id arrives.
        boolean canRegister = !TextUtils.isEmpty(retistration) && application.isLogin();

        Logger.d(TAG,"registerGetui canRegister:"+canRegister);

        if (canRegister) {
            // The alias is the user id turned into a string, so user 42 is bound under the alias
            // "42".
            BindGetuiParams request = new BindGetuiParams(2, retistration, application.getUserInfo().getUserId() + "");
            // The anonymous TypeToken subclass keeps the generic BaseData<Boolean> type available
            // at runtime so it can be handed to ApiSubscriber.
            Type type = new TypeToken<BaseData<Boolean>>() {
            }.getType();
            String joson = SchedulerUtils.toJson(request);
            HttpManager.createService(CommonApi.class).unBindAliasAll("priberix_push_service-GexinAliasService-forceBindAlias", joson)
                    .compose(SchedulerUtils.switchSchedulers()).subscribe(new ApiSubscriber<BaseData<Boolean>>(type) {
                @Override
                public void onANext(BaseData<Boolean> booleanBaseData) {
                    super.onANext(booleanBaseData);
                    Logger.d(TAG,"getui register success");
                }

                @Override
                public void onAError(@NotNull String msg, @NotNull String code) {
                    super.onAError(msg, code);
                    Logger.e(TAG,"getui register error msg:"+msg+" code:"+code);
                }
            });
        }
    }

    /**
     * 反绑定解注册个推
     */
    public static void unRegisterGetui(DMSApp application) {
        String retistration = PreferenceHelper.getString("getui.registration.Id","");

        // Login is not checked here; the call needs a saved client id and a user info object with
        // a positive user id, so it can still run while isLogin is false if user data remains.
        if (!TextUtils.isEmpty(retistration) && application.getUserInfo() != null && application.getUserInfo().getUserId() > 0L) {
            BindGetuiParams request = new BindGetuiParams(2, retistration, application.getUserInfo().getUserId() + "");

            Type type = new TypeToken<BaseData<Boolean>>() {
            }.getType();
            String joson = SchedulerUtils.toJson(request);
            // Uses the same API method as registration; only the service name string selects
            // unbinding.
            HttpManager.createService(CommonApi.class).unBindAliasAll("priberix_push_service-GexinAliasService-unBindAliasAll", joson)
                    .compose(SchedulerUtils.switchSchedulers()).subscribe(new ApiSubscriber<BaseData<TakeOrderResponse>>(type) {
                @Override
                public void onANext(BaseData<TakeOrderResponse> bindGetuiParamsBaseData) {
                    super.onANext(bindGetuiParamsBaseData);
                    Logger.d(TAG,"getui unregister success it"+bindGetuiParamsBaseData.data);
                }

                @Override
                public void onAError(@NotNull String msg, @NotNull String code) {
                    super.onAError(msg, code);
                    Logger.e(TAG,"getui unregister error msg:"+msg+" code:"+code);
                }
            });
        }
    }
}
