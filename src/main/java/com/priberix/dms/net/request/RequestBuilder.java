/*
 * Holds one API call's URL, body params, HTTP method, result callback and error handler. Its inner
 * ResponseCallback turns the Retrofit response into a DMSResponse and delivers it.
 * RequestManager.send reads the public fields and routes the stream's success and failure into
 * requestManager. Network and HTTP failures become a DMSResponse with code -1, and parse failures
 * one with code -2. Both then follow the same dispatch path as a server result.
 */
package com.priberix.dms.net.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.priberix.dms.R;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.net.ApiHostChecker;
import com.priberix.dms.net.error.ResultHandler;
import com.priberix.dms.net.error.WrappedException;
import com.priberix.dms.net.log.HttpInfoHelper;
import com.priberix.dms.d.network.request.BodyParams;
import com.priberix.dms.d.network.request.HttpMethod;
import com.priberix.dms.ui.activity.helper.CustomReporterHelper;
import com.priberix.dms.util.CommonUtils;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class RequestBuilder {

    /**
     * May be null; dispatchResponse then drops results after the error handler has seen them.
     */
    public ResultCallback callback;

    /**
     * Never null after construction, because initialize substitutes an empty BodyParams; send
     * reads params.bodyParams with no null check.
     */
    public BodyParams params;

    public String url;

    private Context context;

    /**
     * When this handler returns true for a result, the result is consumed and the callback is not
     * called.
     */
    private ResultHandler errorHandler;

    /**
     * POST unless setHttpMethod changes it; send treats any other value as GET.
     */
    public HttpMethod httpMethod;

    // 回调处理
    public ResponseCallback requestManager;

    // fastjson 范型
    public TypeReference typeReference;

    // response 封装得需要解析后的 类型
    public Class responseClass;

    /**
     * RequestManager uses this to bind the subscription to a BaseActivity when the context is one.
     */
    public Context getmContext() {
        return context;
    }


    /**
     * In this typing mode, success data is parsed into cls.
     */
    public RequestBuilder(Context context, String url, Class cls, BodyParams params, ResultCallback callback) {
        this.responseClass = cls;
        initialize(context, url, params, callback);
    }

    /**
     * In this typing mode, success data is parsed with typeReference; it applies only while
     * responseClass is null.
     */
    public RequestBuilder(Context context, String url, TypeReference typeReference, BodyParams params, ResultCallback callback) {
        this.typeReference = typeReference;
        initialize(context, url, params, callback);
    }

    /**
     * Calling RequestManager.getInstance here creates the manager on first use.
     */
    private void initialize(Context context, String url, BodyParams params, ResultCallback callback) {
        this.callback = callback;
        this.context = context;
        this.httpMethod = HttpMethod.POST;
        this.url = url;
        this.requestManager = new ResponseCallback();
        if (params == null) {
            this.params = new BodyParams();
        } else {
            this.params = params;
        }
        // The default handler is captured at construction; setErrorHandler can replace it, and
        // null turns interception off.
        this.errorHandler = RequestManager.getInstance().getDefaultErrorHandler();
    }

    public RequestBuilder(Context context, String url, Class cls, ResultCallback callback) {
        this(context, url, cls, null, callback);
    }

    /**
     * With no callback, results still reach the error handler but are then dropped.
     */
    public RequestBuilder(Context context, String url, Class cls, BodyParams params) {
        this(context, url, cls, params, null);
    }

    /**
     * The cast selects the Class constructor, so both typing fields stay null and success data is
     * passed through raw.
     */
    public RequestBuilder(Context context, String url, BodyParams params, ResultCallback callback) {
        this(context, url, (Class) null, params, callback);
    }


    public RequestBuilder setErrorHandler(ResultHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    /**
     * A null method is ignored and the current one is kept.
     */
    public RequestBuilder setHttpMethod(HttpMethod method) {
        if (method != null) {
            httpMethod = method;
        }
        return this;
    }

    /**
     * As an inner class it reads the builder's fields when the response arrives, so setter changes
     * made before then take effect.
     */
    public class ResponseCallback extends com.priberix.dms.d.network.request.ResponseCallback {
        @Override
        public void onSuccess(Response<ResponseBody> responseBodyResponse) {
            if (responseBodyResponse.isSuccessful()) {
                String responseResult = "";
                try {
                    ResponseBody responseBody = responseBodyResponse.body();
                    // responseResult is kept outside the try block so the error report can include
                    // the raw text when parsing fails.
                    responseResult = responseBody.string();
                    DMSResponse result = JSONObject.parseObject(responseResult, DMSResponse.class);
                    dispatchResponse(result);
                } catch (Exception e) {
                    // Any failure to read or parse the body reaches the callback as code "-2" with
                    // the resolve-error hint.
                    dispatchResponse(new DMSResponse(String.valueOf(-2), context.getString(R.string.hint_data_resolve_error)));
                    e.printStackTrace();
                    //检测是否我们自己的Api调用 发送到customReport中台
                    try {
                        String requestUrl = responseBodyResponse.raw().request().url().toString();
                        // Only URLs that ApiHostChecker assigns to the app's API are reported.
                        // Errors while reporting are caught below, so they cannot affect delivery.
                        if (ApiHostChecker.checkBelongToApi(requestUrl)) {
                            String requestInfo = HttpInfoHelper.getRequestHttpInfo(responseBodyResponse.raw());
                            String responseInfo = HttpInfoHelper.getResponseHttpInfo(responseBodyResponse, responseResult);

                            String errorInfo = "ApiRequest ParseException:\n" + CommonUtils.getStackTrace(e)
                                    + "\n--------------\n request:" + requestInfo
                                    + "\n--------------\n response:" + responseInfo;

                            CustomReporterHelper.checkUpload(errorInfo);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                String tips = context.getString(R.string.net_error_tips);
                int code = responseBodyResponse.code();
                // A non-2xx reply takes the failure path, so the caller gets code -1.
                onFailure(new WrappedException(new Exception(), tips + "(" + code + ")"));
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            throwable.printStackTrace();
            String tips = context.getString(R.string.net_error_tips);
            dispatchResponse(new DMSResponse(String.valueOf(-1), tips));
        }

        /**
         * The error handler runs first and may consume the result; only then are null results and
         * a missing callback discarded.
         */
        private void dispatchResponse(DMSResponse result) {
            // 结果拦截判断
            if (errorHandler != null && errorHandler.onHandle(result)) {
                return;
            }
            // 结果分发
            if (result == null || callback == null) {
                return;
            }
            if (result.isSuccess()) {
                // With no class, typeReference decides. If both are null, the callback gets
                // result.getData() unchanged.
                if (responseClass == null) {
                    if (typeReference != null) {
                        Object object = JSONObject.parseObject(result.getData(), typeReference);
                        callback.onResult(object);
                    } else {
                        callback.onResult(result.getData());
                    }
                } else {
                    // Asking for DMSResponse.class returns the whole envelope instead of parsing
                    // its data.
                    if (responseClass.equals(DMSResponse.class)) {
                        callback.onResult(result);
                    } else {
                        if (result.getData() != null) {
                            Object object =  JSONObject.parseObject(result.getData(), responseClass);
                            callback.onResult(object);
                        } else {
                            // A success with null data and a target class delivers the Integer 1
                            // in place of a parsed object.
                            callback.onResult(1);
                        }
                    }
                }
            } else {
                // Arguments are passed as message, then code, matching
                // ResultCallback.onResultError.
                callback.onResultError(result.getMessage(), result.getCode());
            }
        }
    }

}
