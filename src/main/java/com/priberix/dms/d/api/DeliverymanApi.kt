/*
 * Declares Retrofit proxy calls that read and change the deliveryman state and count orders
 * awaiting delivery; each posts a param field with an interfaceCode header.
 */
package com.priberix.dms.d.api

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.Response

interface DeliverymanApi {

    /**
     * Each call returns the raw Response, so the caller can check the status before parsing.
     */
    @FormUrlEncoded
    @POST("/app/proxy")
    fun getDeliverymanState(@Header("interfaceCode") interfaceCode: String,
                            @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun changeDeliverymanState(@Header("interfaceCode") interfaceCode: String,
                            @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun queryAwaitingDeliveryCount(@Header("interfaceCode") interfaceCode: String,
                               @Field("param") param: String?): Flowable<Response<ResponseBody>>

}
