/*
 * Parses responses into DMSResponse with fastjson and returns null instead of calling back or
 * throwing on failure. parseDeliveryTaskList unwraps the data field into a caller-given class,
 * while parseOfflineData returns the whole DMSResponse. Both let LogoutOnErrorHandler claim the
 * response first. Both report parse failures on API hosts using the HttpInfoHelper dumps, either
 * as an upload or as a debug log line.
 */
@file:JvmName("ResponseParser")

package com.priberix.dms.net.log

import com.alibaba.fastjson.JSONObject
import com.priberix.dms.DMSApp
import com.priberix.dms.log.Logger
import com.priberix.dms.model.response.DMSResponse
import com.priberix.dms.net.error.LogoutOnErrorHandler
import com.priberix.dms.net.ApiHostChecker
import com.priberix.dms.ui.activity.helper.CustomReporterHelper
import com.priberix.dms.util.CommonUtils
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Log tag shared by both parsers for their HTTP error lines.
 */
var parseTAG: String? = "ResponseParseManager"

fun <T> parseDeliveryTaskList(clazz: Class<T>, response: Response<ResponseBody>): T? {
    var result: T? = null
    if (response.isSuccessful) {
        val data = response.body()
        val resultStr = data!!.string()
        try {
            val dmsResponse = JSONObject.parseObject(resultStr, DMSResponse::class.java)
            // A new handler is created on each call; a response it handles yields null, the same
            // as a failure, so callers cannot tell the two apart.
            if (LogoutOnErrorHandler(DMSApp.getContext()).onHandle(dmsResponse)) {
                return result
            } else if (dmsResponse.isSuccess()) {
                // The data string is parsed a second time into clazz. A response that is neither
                // handled nor successful falls through the if chain to the final return null.
                result = JSONObject.parseObject(dmsResponse.getData(), clazz)
                return result
            }
        } catch (t: Exception) {
            t.printStackTrace()
            try {
                if (ApiHostChecker.checkBelongToApi(response.raw().request().url().toString())) {// 后台API
                    val requestHttpInfo = getRequestHttpInfo(response.raw())
                    val responseHttpInfo = getResponseHttpInfo(response, resultStr)
                    val contentType = response.headers().get("Content-Type")
                    // The match is exact and case-sensitive, so a header such as application/json;
                    // charset=utf-8 sends the report to the debug log instead of the upload.
                    if (contentType != null && contentType!!.equals("application/json")) {
                        CustomReporterHelper.checkUpload("parseDeliveryTaskList ParseException:\n" + CommonUtils.getStackTrace(t) + " \n--------------\nrequest:" + requestHttpInfo + " \n--------------\nresponse:" + responseHttpInfo)
                    } else {
                        Logger.d("parseDeliveryTaskList ParseException:\n" + CommonUtils.getStackTrace(t) + " \n--------------\nrequest:" + requestHttpInfo + " \n--------------\nresponse:" + responseHttpInfo)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    } else {
        // Only the request is logged here; the body of the failed response is never read.
        val requestHttpInfo = getRequestHttpInfo(response.raw())
        Logger.e(parseTAG, "parseDeliveryTaskList:onError $requestHttpInfo")
    }
    return null
}


fun parseOfflineData(response: Response<ResponseBody>): DMSResponse? {
    var result: DMSResponse? = null
    if (response.isSuccessful) {
        var resultStr = ""
        try {
            val data = response.body()
            resultStr = data!!.string()
            result = JSONObject.parseObject(resultStr, DMSResponse::class.java)
            // Unlike parseDeliveryTaskList, this returns an unsuccessful DMSResponse as well; only
            // a handled one is replaced by null.
            if (LogoutOnErrorHandler(DMSApp.getContext()).onHandle(result)) {
                return null
            }
            return result
        } catch (t: Exception) {
            t.printStackTrace()
            try {
                if (ApiHostChecker.checkBelongToApi(response.raw().request().url().toString())) {// 后台API
                    val requestHttpInfo = getRequestHttpInfo(response.raw())
                    val responseHttpInfo = getResponseHttpInfo(response, resultStr)
                    val contentType = response.headers().get("Content-Type")
                    if (contentType != null && contentType!!.equals("application/json")) {
                        CustomReporterHelper.checkUpload("parseOfflineData ParseException:\n" + CommonUtils.getStackTrace(t) + " \n--------------\nrequest:" + requestHttpInfo + " \n--------------\nresponse:" + responseHttpInfo)
                    } else {
                        Logger.d("parseOfflineData ParseException:\n" + CommonUtils.getStackTrace(t) + " \n--------------\nrequest:" + requestHttpInfo + " \n--------------\nresponse:" + responseHttpInfo)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    } else {
        val requestHttpInfo = getRequestHttpInfo(response.raw())
        Logger.e(parseTAG, "parseOfflineData:onError $requestHttpInfo")
    }

    return null
}
