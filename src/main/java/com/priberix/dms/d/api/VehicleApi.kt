/*
 * Declares Retrofit proxy calls to bind a vehicle, list vehicles and query the bound one; each
 * posts a param field tagged by an interfaceCode header.
 */
package com.priberix.dms.d.api

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.Response

interface VehicleApi {


    /**
     * Returns the raw Response, and the caller parses the body.
     */
    @FormUrlEncoded
    @POST("/app/proxy")
    fun bindVehicle(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>


    @FormUrlEncoded
    @POST("/app/proxy")
    fun getVehicleList(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun queryBoundVehicle(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>
}
