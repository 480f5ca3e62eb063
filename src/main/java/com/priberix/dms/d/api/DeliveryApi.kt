/*
 * Declares the Retrofit calls for delivery work: allotment queries, the grab-order list and the
 * grab action, notices, signature checks and the road-area list. All of them except
 * getRoadAreaList post the form field param to /app/proxy and differ only in the interfaceCode
 * header.
 */
package com.priberix.dms.d.api

import com.priberix.dms.model.order.TakeOrderRouteResponse
import io.reactivex.Observable
import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Response

interface DeliveryApi {

    @FormUrlEncoded
    @POST("/app/proxy")
    fun DeliveryAllotQueryService(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun getGrabOrderList(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/app/proxy")
    fun queryAppNoticeMsg(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String): Flowable<Response<ResponseBody>>

    /**
     * The only GET here: the token travels as a query parameter, and the converter parses the body
     * straight into TakeOrderRouteResponse, which is emitted as an Observable.
     */
    @GET("/dms/getRoadAreaList")
    fun getRoadAreaList(@Query("token") token: String): Observable<TakeOrderRouteResponse>


    @FormUrlEncoded
    @POST("/app/proxy")
    fun isCheckSignature(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>

    /**
     * TakeOrderHandler sends its grab request through this method.
     */
    @FormUrlEncoded
    @POST("/app/proxy")
    fun grabOrder(@Header("interfaceCode") interfaceCode: String, @Field("param") param: String?): Flowable<Response<ResponseBody>>
}
