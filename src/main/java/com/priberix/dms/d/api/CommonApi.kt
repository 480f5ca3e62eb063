/*
 * Declares Retrofit calls shared across features: generic POST and GET to any URL, proxy calls
 * selected by the interfaceCode header with a JSON param field, and multipart uploads. Most return
 * a Flowable of the raw Response. The offline upload and the delivery task list return a Call
 * instead, which the caller runs with execute or enqueue.
 */
package com.priberix.dms.d.api

import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url
import retrofit2.Response

interface CommonApi {


    @FormUrlEncoded
    @POST
    fun commonPost(@Url url: String, @FieldMap maps: Map<String, String>?
                   , @HeaderMap headers: Map<String, String>?): Flowable<Response<ResponseBody>>

    /**
     * Map entries are appended as query parameters.
     */
    @GET
    fun commonGet(@Url url: String, @QueryMap maps: Map<String, String>?
                   , @HeaderMap headers: Map<String, String>?): Flowable<Response<ResponseBody>>


    /**
     * 离线api
     */
    @FormUrlEncoded
    @POST("/app/proxy")
    fun uploadOfflineData(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String): Call<ResponseBody>


    // 获取学校的url
    @FormUrlEncoded
    @POST("/app/proxy")
    fun getSchoolUrl(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun unBindAliasAll(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String): Flowable<Response<ResponseBody>>



    /**
     * Returns a Call rather than a Flowable, so the caller chooses between synchronous and queued
     * execution.
     */
    @FormUrlEncoded
    @POST("/app/proxy")
    fun deliveryTaskList(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String): Call<ResponseBody>


    @FormUrlEncoded
    @POST("/app/proxy")
    fun takeTaskList(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String): Flowable<Response<ResponseBody>>


    //上传用户头像
    @Multipart
    @POST
    fun uploadPortrait(@Url url: String, @Part multipartBody: MultipartBody.Part): Flowable<Response<ResponseBody>>

    //上传用户日志文件
    @Multipart
    @POST
    fun uploadAppLog(@Url url: String, @Part multipartBody: MultipartBody.Part): Flowable<Response<ResponseBody>>
    
}
