/*
 * Binds and unbinds the stored push client id to the logged-in user on the server. Both methods
 * read the id that GetuiIntentService saved in preferences and build BindGetuiParams with app id 2
 * and the user id as alias. They then hand an ApiRequest to RequestManager, and results are only
 * logged.
 */
package com.priberix.dms.getui;

import android.text.TextUtils;

import com.priberix.dms.common.DMSApp;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.preference.PreferenceHelper;

public class GetuiUtils {

    public static final String TAG = "GetuiUtils";

    public static void registerGetui(final DMSApp dmsApp) {
        String clientId = PreferenceHelper.getString("getui.registration.Id", "");
        // The request is sent only when a client id has been stored and a user with an id is set.
        // Otherwise the call does nothing, so binding waits for a later call once both are
        // present.
        if (dmsApp != null && !TextUtils.isEmpty(clientId) && dmsApp.getUser() != null && dmsApp.getUser().getUserId() != null) {
            // Both requests send the same parameters, so the server can match an unbind to an
            // earlier bind by client id and user id.
            BindGetuiParams getuiParams = new BindGetuiParams(2, clientId, dmsApp.getUser().getUserId());
            ApiRequest bindRequest = new ApiRequest(dmsApp, ApiEndpoints.BIND_GETUI.url,
                    BaseDto.class, ApiEndpoints.BIND_GETUI.setParams(getuiParams), new ResultCallback<BaseDto>() {
                @Override
                public void onResult(final BaseDto baseDto) {
                    Logger.d(TAG, "getui register success");
                }

                @Override
                public void onResultError(final String msg, final String errorCode) {
                    Logger.d(TAG, "getui register error msg:" + msg + " code:" + errorCode);
                }
            });
            RequestManager.getInstance().send(bindRequest);
        }
    }

    public static void unRegisterGetui(final DMSApp dmsApp) {
        String clientId = PreferenceHelper.getString("getui.registration.Id", "");
        if (!TextUtils.isEmpty(clientId) && dmsApp.getUser() != null && dmsApp.getUser().getUserId() != null) {
            BindGetuiParams getuiParams = new BindGetuiParams(2, clientId, dmsApp.getUser().getUserId());
            // The unbind response is parsed as a plain Object because its body is used only in the
            // log line.
            ApiRequest unbindRequest = new ApiRequest(dmsApp, ApiEndpoints.UNBIND_GETUI.url,
                    Object.class, ApiEndpoints.UNBIND_GETUI.setParams(getuiParams), new ResultCallback<Object>() {
                @Override
                public void onResult(final Object baseDto) {
                    Logger.d(TAG, "getui unregister success");
                }

                @Override
                public void onResultError(final String msg, final String errorCode) {
                    Logger.d(TAG, "getui unregister error msg:" + msg + " code:" + errorCode);
                }
            });
            RequestManager.getInstance().send(unbindRequest);
        }
    }
}
