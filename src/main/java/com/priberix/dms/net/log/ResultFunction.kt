/*
 * Maps each raw Retrofit response to a parsed BaseData for use in an RxJava map step, so failures
 * surface as stream errors rather than callbacks. A non-2xx response throws a DmsException
 * carrying the HTTP status as its code. A successful result is returned. Every other outcome ends
 * in a DataResolveException after an optional error report.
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
import com.priberix.dms.ui.activity.helper.CustomReporterHelper
import com.priberix.dms.util.CommonUtils
import com.google.gson.Gson
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import java.lang.reflect.Type

/**
 * Maps a raw response to its parsed [BaseData], throwing on HTTP errors and unsuccessful results.
 */
open class ResultFunction<T>(open var type: Type) : Function<Response<ResponseBody>, BaseData<T>> {
    var TAG: String? = "ResultFunction"
    /**
     * Gets the first look at every parsed result; a result it handles becomes an error even when
     * it would count as successful.
     */
    private val errorHandler = BaseDataLogoutHandler(DMSApp.getContext())

    override fun apply(response: Response<ResponseBody>): BaseData<T> {
        if (!response.isSuccessful) {
            val code = response.code()
            // For example, a 503 throws with the net_error_tips text plus (503) and code 503,
            // before the body is touched.
            throw DmsException(DMSApp.getContext().getString(R.string.net_error_tips) + "(" + code + ")", code.toString())
        }
        val data = response.body()
        var resultStr = ""
        try {
            resultStr = data!!.string()
            // type must describe the full BaseData<T> shape, because Gson needs it to fill the
            // generic data field.
            val base = Gson().fromJson<BaseData<T>>(resultStr, type)
            if (errorHandler.onHandle(base)) {
                // This throw and the one below are caught by the catch of the same try, so callers
                // receive them wrapped in another DataResolveException after the report step.
                throw DataResolveException(Exception(base.message))
            } else if (base.isSuccess()) {
                return base
            } else {
                throw DmsException(base.message ?: DMSApp.getContext().getString(R.string.hint_data_resolve_error),
                        base.code ?: "-1")
            }
        } catch (t: Exception) {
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

            throw DataResolveException(t)
        }
    }
}
