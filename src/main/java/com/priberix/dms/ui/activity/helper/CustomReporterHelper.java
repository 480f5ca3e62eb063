/*
 * Builds a text report of a reported error and sends it out. The report carries the signed-in
 * user's phone number, the current thread name and the error text. It is written to the debug log
 * and then uploaded through the recordLog endpoint, with parseExceptionEvent as the event name.
 * The upload is fire-and-forget: the subscriber only defers to the base ApiSubscriber handlers.
 */
package com.priberix.dms.ui.activity.helper;

import com.priberix.dms.DMSApp;
import com.priberix.dms.d.api.UserApi;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.param.AppDevaEyeMessageParam;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

public class CustomReporterHelper {
    /**
     * Event name attached to every uploaded report; it is a mutable public static, so changing it
     * affects all later uploads.
     */
    public static String parseExceptionEvent = "data_parse_exception";


    /**
     * A null error does nothing; any other string, even an empty one, is logged and uploaded.
     */
    public static void checkUpload(String error) {
        if (error != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            // When no user info is loaded, the builder appends the text null here instead of a
            // phone number.
            sb.append("pNo :").append(DMSApp.getInstance().getUserInfo() == null ? null
                    : DMSApp.getInstance().getUserInfo().getPhoneNo()).append(",");
            sb.append("tN:").append(Thread.currentThread().getName());
            sb.append("\nerror:\n").append(error).append("\n");
            sb.append("}");
            Logger.d("CustomReporterHelper",sb.toString());

            AppDevaEyeMessageParam param = new AppDevaEyeMessageParam();
            param.parameter = sb.toString();
            param.eventName = parseExceptionEvent;

            String paramString = SchedulerUtils.toJson(param);
            // The Gson type token for a BaseData<String> reply, handed to ApiSubscriber as the
            // expected response type.
            Type type = new TypeToken<BaseData<String>>() {
            }.getType();
            HttpManager.createService(UserApi.class).
                    recordLog(paramString).
                    compose(SchedulerUtils.switchSchedulers()).
                    subscribe(new ApiSubscriber<BaseData<String>>(type) {
                        @Override
                        public void onANext(BaseData<String> data) {
                            super.onANext(data);
                        }

                        @Override
                        public void onAError(@NotNull String message, @NotNull String errorCode) {
                            super.onAError(message, errorCode);
                        }
                    });
        }
    }
}
