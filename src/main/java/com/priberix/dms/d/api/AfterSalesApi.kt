/*
 * Declares the Retrofit call that processes after-sales tasks through the shared proxy endpoint.
 */
package com.priberix.dms.d.api

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.Response

interface AfterSalesApi {


    /**
     * The raw Response keeps the HTTP status, and the caller parses the body itself.
     */
    @FormUrlEncoded
    @POST("/app/proxy")
    fun afterSalesTaskProcess(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>
    
}
