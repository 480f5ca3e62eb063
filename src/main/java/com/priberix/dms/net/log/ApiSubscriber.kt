/*
 * Turns each Retrofit response into ApiListener callbacks. onNext passes the response to
 * parseData, which reads the body as text, parses it with Gson into the configured type, and
 * routes it to onANext or onAError. HTTP failures and parse failures go through onError instead.
 * Subclasses override the onA* hooks, which do nothing here. onAComplete is delivered at most
 * once, because parseData can call onError itself before upstream completion arrives.
 */
package com.priberix.dms.net.log

import com.priberix.dms.DMSApp
import com.priberix.dms.R
import com.priberix.dms.log.Logger
import com.priberix.dms.model.BaseData
import com.priberix.dms.net.ApiHostChecker
import com.priberix.dms.net.error.BaseDataLogoutHandler
import com.priberix.dms.net.error.DataResolveException
import com.priberix.dms.net.error.DmsException
import com.priberix.dms.net.error.WrappedException
import com.priberix.dms.ui.activity.helper.CustomReporterHelper
import com.priberix.dms.util.CommonUtils
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Response
import java.lang.reflect.Type

/**
 * A subscriber for RxJava `2` that parses the data.
 *
 */
open class ApiSubscriber<T>(open var type: Type?) : io.reactivex.subscribers.DisposableSubscriber<Response<ResponseBody>>(), ApiListener<T> {
    var TAG: String? = "AApiSubscriber"
    /**
     * Consulted first for every BaseData result; a result it reports as handled goes to onAError
     * even if it would otherwise count as successful.
     */
    private val errorHandler = BaseDataLogoutHandler(DMSApp.getContext())
    /**
     * Set by whichever of onComplete or onError runs first, so the other one skips onAComplete.
     */
    private var completeDelivered = false

    override fun onAComplete() {
    }

    override fun onANext(model: T) {
    }

    override fun onAError(msg: String, code: String) {
    }

    override fun onNext(response: Response<ResponseBody>) {
        parseData(response)
    }

    protected fun parseData(response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            val data = response.body()
            // Declared outside the try so the catch can include whatever text was read in its
            // report; it stays empty if reading the body failed.
            var resultStr = ""
            try {
                resultStr = data!!.string()
                val base = Gson().fromJson<T>(resultStr, type)
                // Only BaseData results are checked for logout handling and success; any other
                // parsed type is passed straight to onANext.
                if (base is BaseData<*>) {
                    if (errorHandler.onHandle(base)) {
                        onAError(base.message, base.code)
                        return
                    } else if (base.isSuccess()) {
                        onANext(base as T)
                        return
                    } else {
                        onAError(base.message ?: DMSApp.getContext().getString(R.string.hint_data_resolve_error),
                                base.code ?: "-1")
                        return
                    }
                } else {
                    onANext(base)
                    return
                }

            } catch (t: Exception) {
                // Any exception raised inside the try lands here, including one thrown by an
                // onANext or onAError override, and it then reaches onAError with code 99999.
                onError(DataResolveException(t))
                t.printStackTrace()
                try {
                    if (ApiHostChecker.checkBelongToApi(response.raw().request().url().toString())) {// 后台API
                        val requestHttpInfo = getRequestHttpInfo(response.raw())
                        val responseHttpInfo = getResponseHttpInfo(response, resultStr)
                        val contentType = response.headers().get("Content-Type")
                        if (contentType != null && contentType!!.equals("application/json")) {
                            CustomReporterHelper.checkUpload("$TAG ParseException:\n${CommonUtils.getStackTrace(t)} \n--------------\nrequest:${requestHttpInfo} \n--------------\nresponse:${responseHttpInfo}")
                        } else {
                            Logger.d(TAG, "$TAG ParseException:\n${CommonUtils.getStackTrace(t)} \n--------------\nrequest:${requestHttpInfo} \n--------------\nresponse:${responseHttpInfo}")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val code = response.code()
            // For example, an HTTP 404 reaches onAError as the net_error_tips text followed by
            // (404).
            onError(WrappedException(Exception(), DMSApp.getContext().getString(R.string.net_error_tips) + "(" + code + ")"))
        }
    }

    override fun onComplete() {
        if (!completeDelivered) { completeDelivered = true; onAComplete() }
    }

    override fun onError(e: Throwable) {
        var errorMessage = DMSApp.getContext().getString(R.string.net_error_tips)
        // A DmsException supplies its own toString as the message; any other throwable keeps the
        // generic net_error_tips text.
        if (e is DmsException) {
            errorMessage = e.toString()
            val realException = e.realException
            if (realException != null) {
                realException.printStackTrace()
            }
        } else {
            e.printStackTrace()
        }
        onAError(errorMessage, "99999")
        if (!completeDelivered) { completeDelivered = true; onAComplete() }
    }
}
