/*
 * Declares Retrofit calls for user account actions: profile, phone code and phone change, log
 * recording, take-order settings, order hang-up, personal tool binding and after-sale picture
 * upload. Some post to their own /app paths with only a param field; the rest go through
 * /app/proxy and need an interfaceCode header.
 */
package com.priberix.dms.d.api

import io.reactivex.Flowable
import java.util.HashMap
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Url
import retrofit2.Response

interface UserApi {


    /**
     * Uses its own path, so it takes no interfaceCode header, only the param form field.
     */
    @FormUrlEncoded
    @POST("/app/getUserInfo")
    fun getUserInfo(@Field("param") param: String?): Flowable<Response<ResponseBody>>


    @FormUrlEncoded
    @POST("/app/proxy")
    fun queryTakeOrderYn(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun setDeliveryTakeOrder(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun hangupOrder(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>


    /**
     * getCode, updateTel and recordLog also use their own paths without a header.
     */
    @FormUrlEncoded
    @POST("/app/sendTelCode")
    fun getCode(@Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/updateTel")
    fun updateTel(@Field("param") param: String?): Flowable<Response<ResponseBody>>



    @FormUrlEncoded
    @POST("/app/recordLog")
    fun recordLog(@Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun getUserPersonalTools(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun userBindPersonalTools(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun userUnBindPersonalTools(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @Multipart
    @POST
    fun uploadAfterSalePicture(@Url url: String, @PartMap maps: HashMap<String, RequestBody>): Flowable<Response<ResponseBody>>
}
