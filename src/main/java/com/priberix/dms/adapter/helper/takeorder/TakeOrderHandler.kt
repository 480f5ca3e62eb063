/*
 * Binds one row of the grab-order list and sends a grab request when the row's take button is
 * tapped. The row shows the order id, the time left, the shipment window, the customer address and
 * the route. On a tap, the order id is serialised to JSON and posted through
 * DeliveryApi.grabOrder, and the reply goes to an ApiSubscriber typed by GrabOrderResultType.
 * Success and failure each give a toast and a sound, success also posts a ReturnJsonBody event,
 * and completion dismisses the loading dialog.
 */
package com.priberix.dms.adapter.helper.takeorder

import android.view.View
import com.priberix.dms.R
import com.priberix.dms.adapter.helper.recycler.BaseRecyclerAdapter.BaseViewHolder
import com.priberix.dms.adapter.helper.recycler.ItemDelegate
import com.priberix.dms.biz.alarm.NotificationUtils
import com.priberix.dms.d.api.DeliveryApi
import com.priberix.dms.d.network.request.BaseRequestData
import com.priberix.dms.d.network.request.RequestWithData
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.order.TakeOrderItemEntity
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.ui.base.BaseActivity
import com.priberix.dms.util.DateUtils2
import com.priberix.dms.util.SystemInfoHelper
import com.priberix.dms.util.ToastUtils
import com.priberix.dms.wrapper.ReturnJsonBody
import com.priberix.http.HttpManager
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class TakeOrderHandler(baseActivity: BaseActivity) : ItemDelegate<TakeOrderItemEntity> {

    /**
     * Supplies the loading dialog for the request and receives the subscription from each click.
     */
    var baseActivity: BaseActivity = baseActivity

    /**
     * The layout id serves as the item type and is the same for every row; the list and position
     * are ignored.
     */
    override fun getItemType(list: MutableList<*>, position: Int): Int {
        return R.layout.item_take_order
    }


    override fun handlerWayForItem(data: TakeOrderItemEntity, holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.tv_order_value, data.orderId)
        // leftTime must be non-null, or the !! throws during binding; the same holds for both
        // shipment times on the next line.
        holder.setText(R.id.tv_order_left_time, DateUtils2.getTimeLeftLetter(data.leftTime?.toLong()!!))
        holder.setText(R.id.tv_excepted_approach_time_value, SystemInfoHelper.
                getShipDeliveryQuantum(data.shipmentStartTime?.toLong()!!, data.shipmentEndTime?.toLong()!!))
        holder.setText(R.id.tv_dispatch_address_value, data.cusAddress)
        holder.setText(R.id.tv_route_value, data.roadAreaName)
        holder.setOnClickListener(R.id.tv_take_offer, View.OnClickListener {

            //获取result类型
            val resultType = GrabOrderResultType().type
            // orderId must be set, or the tap throws before any request is built.
            val map = BaseRequestData(data.orderId!!)
            // The wrapped request is serialised to JSON and sent as the form field param.
            val str = SchedulerUtils.toJson(RequestWithData(map))
            
            val disposable = HttpManager.createService(DeliveryApi::class.java)
                    .grabOrder("fulfillment-waybill-GrabService-grabOrder", str)
                    .compose(SchedulerUtils.switchSchedulers(baseActivity.loadingDialog))
                    .subscribeWith(object : ApiSubscriber<BaseData<ArrayList<String>>>(resultType) {
                     // Runs on success and takes the row's own context for the toast text and the
                     // sound.
                     override fun onANext(t: BaseData<ArrayList<String>>){
                         val context = holder.getItemView().context
                         ToastUtils.showShortToast(context.getString(R.string.hint_take_order_success))
                         NotificationUtils.playSoundTakeOrderSucces(context)
                         // Posts an empty ReturnJsonBody on the default EventBus for any
                         // subscriber to that type.
                         EventBus.getDefault().post(ReturnJsonBody())
                     }

                     override fun onAError(failMsg: String, resultCode: String) {
                         ToastUtils.showErrorShortToast(failMsg)
                         NotificationUtils.playSoundTakeOrderFail(holder.getItemView().context)
                     }

                     override fun onAComplete() {
                         // Assumes the row's context is a BaseActivity; the cast throws otherwise.
                         super.onAComplete()
                         (holder.getItemView().context as BaseActivity).dismissLoadingDialog()
                     }
                })

            // Each tap adds a new subscription to the activity.
            baseActivity.addDisposable(disposable)
        })

    }



}
