/*
 * Fetches delivery task data over the network in two ways and hands each result to an ApiListener.
 * getDeliveryCount queues a request with RequestManager, and DeliveryCountCallback receives the
 * result. getInfo builds a DeliveryApi call, switches its schedulers with the optional dialog as
 * the loading view, and attaches a TypedOrderSubscriber. Both adapters report either a value or an
 * error to the listener, then call onAComplete.
 */
package com.priberix.dms.ui.activity.helper

import android.content.Context
import com.priberix.dms.log.Logger
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.home.DeliveryTaskNum
import com.priberix.dms.model.order.TakeOrderResponse
import com.priberix.dms.net.LoadingDialog
import com.priberix.dms.net.LoadingView
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.d.api.DeliveryApi
import com.priberix.dms.net.log.ApiListener
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.net.request.RequestBuilder
import com.priberix.dms.net.request.RequestManager
import com.priberix.dms.net.request.ResultCallback
import com.priberix.dms.d.network.request.RequestFactory
import com.priberix.http.HttpManager
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/*
 * 获取任务数量
 * 获取任务信息
 */

class DeliveryTaskHelper {

    companion object DeliveryTaskHelperCompanion {

        /**
         * Returns at once. The count arrives later through DeliveryCountCallback, which forwards
         * it to apiSubscriber.
         */
        fun getDeliveryCount(context: Context, apiSubscriber: ApiListener<DeliveryTaskNum>) {
            RequestManager.getInstance().send(RequestBuilder(context, "https://open.shop.example/app/proxy",
                DeliveryTaskNum::class.java,RequestFactory.DeliveryNumRequest.getParams(), DeliveryCountCallback(apiSubscriber)))
        }

        /**
         * Returns the same subscriber that was attached to the stream, so the caller keeps a
         * handle on this request.
         */
        fun getInfo(dialog: LoadingDialog?, param: String, apiSubscriber: ApiListener<BaseData<TakeOrderResponse>>): ApiSubscriber<BaseData<TakeOrderResponse>> {
            // The anonymous TypeToken subclass captures the full generic type
            // BaseData<TakeOrderResponse>, which a class literal cannot express because of type
            // erasure.
            val type = object : TypeToken<BaseData<TakeOrderResponse>>() {
            }.type
            // The same type goes in both slots. Only the last one is passed to the ApiSubscriber
            // constructor.
            val followUpTaskObserver = TypedOrderSubscriber(apiSubscriber, type, type)

            HttpManager.createService(DeliveryApi::class.java)
                    .getGrabOrderList("fulfillment-waybill-GrabService-getGrabOrderList", param)
                    .compose(SchedulerUtils.switchSchedulers(dialog as LoadingView?))
                    .subscribeWith(followUpTaskObserver)
            return followUpTaskObserver

        }

        private class DeliveryCountCallback(private val apiSubscriber: ApiListener<DeliveryTaskNum>?) : ResultCallback<DeliveryTaskNum> {

            override fun onResult(response: DeliveryTaskNum?) {
                // A null response is reported as an error with message "null" and an empty code.
                // In both branches onAComplete follows, so the listener sees one outcome and then
                // completion.
                if(response != null){
                    apiSubscriber!!.onANext(response)
                }else{
                    apiSubscriber!!.onAError("null", "")
                }
                apiSubscriber!!.onAComplete()
            }

            /**
             * Logs the failure and forwards it only when a listener is present.
             */
            override fun onResultError(msg: String, code: String) {
                Logger.i("updateNumFromNetwork error:$msg")
                if (apiSubscriber != null) {
                    apiSubscriber.onAError(msg, code)
                    apiSubscriber.onAComplete()
                }
            }
        }

        private class TypedOrderSubscriber(private val apiSubscriber: ApiListener<BaseData<TakeOrderResponse>>
                                           , type: Type, t: Type) : ApiSubscriber<BaseData<TakeOrderResponse>>(t) {
            override fun onANext(response: BaseData<TakeOrderResponse>) {
                apiSubscriber.onANext(response)
            }

            override fun onAError(msg: String, code: String) {
                apiSubscriber.onAError(msg, code)
            }

            /**
             * Runs the base completion first, then notifies the listener.
             */
            override fun onAComplete() {
                super.onAComplete()
                apiSubscriber.onAComplete()
            }
        }
    }
}
