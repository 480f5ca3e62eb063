/*
 * Binds one delivery task to a row of the common order-detail layout, setting text, size, colour
 * and visibility for each view from the task's fields. bind() first sizes the text and styles the
 * root for a child or top-level row, then fills the views for a delivery order or a door-service
 * order, and chooses between a time-left label and a block label. It also wires a navigation click
 * and a call click; the call click asks a service for a number to dial. Equality and hashing
 * depend only on the wrapped task, so two rows over equal tasks count as the same item.
 */
package com.priberix.dms.ui.activity.assignmentitem

import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.priberix.dms.R
import com.priberix.dms.biz.core.BlockOrderManager
import com.priberix.dms.d.network.request.HttpMethod
import com.priberix.dms.d.network.request.RequestFactory
import com.priberix.dms.model.dto.NumCallResponse
import com.priberix.dms.model.param.NumCallParam
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.net.request.RequestBuilder
import com.priberix.dms.net.request.RequestManager
import com.priberix.dms.net.request.ResultCallback
import com.priberix.dms.ui.activity.delivery.gaode.DeliveryMapActivity
import com.priberix.dms.ui.activity.header.base.HeaderItemBase
import com.priberix.dms.ui.activity.header.base.HeaderViewHolder
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper
import com.priberix.dms.ui.base.BaseActivity
import com.priberix.dms.util.CommonUtils
import com.priberix.dms.util.DateUtils2
import com.priberix.dms.util.OrderTypeUtil
import com.priberix.dms.widget.VIPTagView

/**
 * A header-list row that holds one task plus the activity used for resources, navigation and
 * dialogs.
 */
class DeliveryItem : HeaderItemBase {
    val deliveryTaskInfo: DeliveryTaskInfo
    val activity: BaseActivity
    /**
     * Changes only text size, padding and root background in bind(). All other content is the same
     * for child and top-level rows.
     */
    var isChild = false

    /**
     * Builds a top-level row; isChild stays false.
     */
    constructor(deliveryTaskInfo: DeliveryTaskInfo, activity: BaseActivity) {
        this.deliveryTaskInfo = deliveryTaskInfo
        this.activity = activity
    }

    /**
     * Delegates to the two-argument constructor, then marks the row as nested when isChild is
     * true.
     */
    constructor(
            deliveryTaskInfo: DeliveryTaskInfo,
            activity: BaseActivity,
            isChild: Boolean
    ) : this(deliveryTaskInfo, activity) {
        this.isChild = isChild
    }

    override fun getLayout(): Int {
        return R.layout.layout_common_order_detail
    }

    /**
     * Each view is set on both sides of every condition, so a view reused for another task does
     * not keep the previous task's visibility, colour or text.
     */
    override fun bind(holder: HeaderViewHolder, position: Int) {
        val res = holder.itemView.resources
        // Starts at 1.0f and is multiplied once, so it ends up equal to the chosen dimension in
        // pixels. It is later applied with COMPLEX_UNIT_PX so the value is not scaled again.
        var mainTextSize = 1.0f
        // Child rows use the smaller normal_s size, a 40 px side padding and a pressable white
        // background.
        if (isChild) {
            mainTextSize *= res.getDimensionPixelSize(R.dimen.normal_s).toFloat()
            (holder.itemView.findViewById<View>(R.id.fl_root) as FrameLayout).setPadding(
                    40,
                    0,
                    40,
                    0
            )
            (holder.itemView.findViewById<View>(R.id.fl_root) as FrameLayout).background =
                    res.getDrawable(R.drawable.common_b_white_press_selector)
        } else {
            // Top-level rows use the normal size, no padding and a transparent background.
            mainTextSize *= res.getDimensionPixelSize(R.dimen.normal).toFloat()
            (holder.itemView.findViewById<View>(R.id.fl_root) as FrameLayout).setPadding(0, 0, 0, 0)
            (holder.itemView.findViewById<View>(R.id.fl_root) as FrameLayout).setBackgroundColor(
                    res.getColor(
                            R.color.transparent
                    )
            )
        }
        val orderNumber = holder.itemView.findViewById<View>(R.id.tv_orderno) as TextView
        (holder.itemView.findViewById<View>(R.id.tv_order_no_label) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mainTextSize
        )
        orderNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize)
        (holder.itemView.findViewById<View>(R.id.tv_count_time) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mainTextSize
        )
        (holder.itemView.findViewById<View>(R.id.tv_route_title) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mainTextSize
        )
        (holder.itemView.findViewById<View>(R.id.tv_route) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mainTextSize
        )
        (holder.itemView.findViewById<View>(R.id.tv_inventory_title) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mainTextSize
        )
        (holder.itemView.findViewById<View>(R.id.tv_inventory) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mainTextSize
        )
        (holder.itemView.findViewById<View>(R.id.tv_delivery_no_title) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mainTextSize
        )
        (holder.itemView.findViewById<View>(R.id.tv_delivery_no) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mainTextSize
        )
        //标签
        (holder.itemView.findViewById<View>(R.id.ll_label) as LinearLayout).setVisibility(View.VISIBLE)
        //绿色库存码
        (holder.itemView.findViewById<View>(R.id.ll_inventory_code) as LinearLayout).setVisibility(
                View.VISIBLE
        )

        //是否设置拣货包裹数
        DeliveryOrderHelper.ifSetupPkgNum(
                holder.itemView.findViewById<TextView>(R.id.tv_pkg_num),
                deliveryTaskInfo.packNum
        )
        if (deliveryTaskInfo != null) {
            val orderType = holder.itemView.findViewById<View>(R.id.tv_door_service_flag) as TextView
            (holder.itemView.findViewById<View>(R.id.ll_tv_time_label) as LinearLayout).setVisibility(View.VISIBLE)
            orderNumber.text = deliveryTaskInfo.orderId
            // The paint belongs to the TextView and keeps its fake-bold flag between binds. Both
            // branches below therefore set the flag explicitly.
            val paint = orderNumber.paint
            val orderNoLabel = holder.itemView.findViewById<View>(R.id.tv_order_no_label) as TextView
            // A delivery order shows a plain black number, hides the service tag, and shows the
            // customer time as a period built from shipment start and end. Any other order gets a
            // red bold number, the booking-time label with shipmentAllTime, and a visible bold
            // service name.
            if (deliveryTaskInfo.isDeliveryOrder) {
                paint.isFakeBoldText = false
                orderNumber.setTextColor(res.getColor(R.color.black))
                orderType.visibility = View.GONE

                (holder.itemView.findViewById<View>(R.id.tv_time_label) as TextView).setText(R.string.customer_time)

                (holder.itemView.findViewById<View>(R.id.tv_time) as TextView).setText(
                        DateUtils2.getDateTimePeriod(deliveryTaskInfo.shipmentStartTime,
                        deliveryTaskInfo.shipmentEndTime))
                orderNoLabel.setText(R.string.order_no)
            } else {
                orderNoLabel.setText(R.string.hint_door_service_order_no)
                orderNumber.setTextColor(res.getColor(R.color.red))
                paint.isFakeBoldText = true
                (holder.itemView.findViewById<View>(R.id.tv_time_label) as TextView).setText(R.string.hint_booking_time)

                (holder.itemView.findViewById<View>(R.id.tv_time) as TextView).text = deliveryTaskInfo.shipmentAllTime
                orderType.paint.isFakeBoldText = true
                orderType.text = deliveryTaskInfo.doorServiceName
                orderType.visibility = View.VISIBLE
            }

            // The time-left label appears only when intercept is 0 and the order id is absent from
            // the shared block list. For example, intercept 1 always shows the block label, and so
            // does intercept 0 with the id listed.
            if (deliveryTaskInfo.intercept == 0) {
                val manager: BlockOrderManager = BlockOrderManager.getInstance()
                // The id is concatenated onto an empty string, so the list is searched with the
                // id's string form.
                if (manager.blockOrderList.contains("" + deliveryTaskInfo.orderId)) {
                    showBlockLabel(holder, res)
                } else {
                    (holder.itemView.findViewById<View>(R.id.tv_block) as TextView).visibility = View.GONE
                    (holder.itemView.findViewById<View>(R.id.tv_time_left) as TextView).visibility = View.VISIBLE
                    // The remaining time until shipmentEndTime is shown in green.
                    holder.itemView.findViewById<TextView>(R.id.tv_time_left)?.setTextColor(res.getColor(R.color.green))
                    holder.itemView.findViewById<TextView>(R.id.tv_time_left)?.text =
                            DateUtils2.getTimeLeftFromNow(deliveryTaskInfo.shipmentEndTime, res)
                }
            } else {
                showBlockLabel(holder, res)
            }

            // These non-null assertions throw if the layout lacks the view. The safe-call lines
            // elsewhere just skip a missing view instead.
            holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text =
                    deliveryTaskInfo.consigneeRealName
            holder.itemView.findViewById<TextView>(R.id.tv_phone)!!.text =
                    deliveryTaskInfo.customerHidingTel
            holder.itemView.findViewById<TextView>(R.id.tv_location)!!.text =
                    deliveryTaskInfo.consigneeAddress

            // Opens the map screen for this task. The listener captures the task, and a later bind
            // replaces it.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_location_navi)!!
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            DeliveryMapActivity.startAction(activity, deliveryTaskInfo)
                        }
                    })
            // The invoice tag is shown only when the task reports invoice info.
            holder.itemView.findViewById<TextView>(R.id.tv_invoice)!!.visibility =
                    if (deliveryTaskInfo.hasInvoiceInfo()) View.VISIBLE else View.GONE
            // For a VIP customer, the tag receives the level name and image. Otherwise it is
            // hidden.
            if (OrderTypeUtil.isNotVIP(deliveryTaskInfo.cusLevel)) {
                holder.itemView.findViewById<VIPTagView>(R.id.vip_tv)!!.visibility = View.GONE
            } else {
                holder.itemView.findViewById<VIPTagView>(R.id.vip_tv)!!.visibility = View.VISIBLE
                holder.itemView.findViewById<VIPTagView>(R.id.vip_tv)!!.setData(
                        deliveryTaskInfo.cusLevelName,
                        deliveryTaskInfo.cusLevelImg
                )
            }
            // The origin tag depends on the pair of order origin and trade type, not on either one
            // alone.
            if (OrderTypeUtil.isOrderPlacementAndCompanyGroupPurchase(
                            deliveryTaskInfo.orderOrigin, deliveryTaskInfo.tradeType)){
                holder.itemView.findViewById<TextView>(R.id.tv_order_origin)!!.visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_order_origin)!!.visibility = View.GONE
            }
            // Uses safe-call, so this is skipped when the layout has no tv_ls view.
            holder.itemView.findViewById<TextView>(R.id.tv_ls)?.apply {
                visibility =
                    if (OrderTypeUtil.isCommunityPatchwork(deliveryTaskInfo.productionType)){
                        View.VISIBLE
                } else View.GONE
            }
            // When cooling is needed, coolFlag is shown as the temperature text.
            if (deliveryTaskInfo.needNotCool()) {
                holder.itemView.findViewById<TextView>(R.id.tv_temperature)!!.visibility =
                        View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_temperature)!!.text =
                        deliveryTaskInfo.coolFlag
                holder.itemView.findViewById<TextView>(R.id.tv_temperature)!!.visibility =
                        View.VISIBLE
            }

            // The device row needs both a device number and device info. If either is empty the
            // whole row is hidden, and the number is shown after the warm-box label prefix.
            if (CommonUtils.isEmpty(deliveryTaskInfo.deviceNo) || CommonUtils.isEmpty(deliveryTaskInfo.deviceInfo)) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_device)!!.visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_device)!!.visibility =
                        View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_device_num)!!.text =
                        res.getString(R.string.hint_warm_box_no) + deliveryTaskInfo.deviceNo
                holder.itemView.findViewById<TextView>(R.id.tv_device_info)!!.text =
                        deliveryTaskInfo.deviceInfo
            }
            // The inventory text hides when confluenceCode is null or empty.
            if (TextUtils.isEmpty(deliveryTaskInfo.confluenceCode)) {
                holder.itemView.findViewById<TextView>(R.id.tv_inventory)!!.visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_inventory)!!.visibility =
                        View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_inventory)!!.text =
                        deliveryTaskInfo.confluenceCode
            }
            // The call button shows only when partner configs exist and makingCalls is nonzero.
            if (activity.app.partnerConfigs != null && activity.app.partnerConfigs.makingCalls != 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_call)!!.visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_call)!!.visibility = View.GONE
            }
            // The listener is attached even when the button is hidden. A hidden view receives no
            // taps, so it takes effect only while the button is visible.
            holder.itemView.findViewById<TextView>(R.id.tv_call)!!
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            activity.showScreenDialog()
                            // Builds a request carrying the order id that expects a
                            // NumCallResponse. It is sent as POST through the shared request
                            // manager.
                            val request =
                                    RequestBuilder(
                                            activity,
                                            "https://open.service.example/app/proxy",
                                            NumCallResponse::class.java,
                                            RequestFactory.CallRequest.setParams(
                                                    NumCallParam(deliveryTaskInfo.orderId)
                                            ),
                                            object : ResultCallback<NumCallResponse> {
                                                // The dialog is dismissed first in both callbacks,
                                                // so it closes whatever the outcome. A null result
                                                // only closes the dialog and dials nothing.
                                                override fun onResult(result: NumCallResponse?) {
                                                    activity.dismissLoadingDialog()
                                                    if (result != null) CommonUtils.openDialer(
                                                            activity,
                                                            result.callNumber
                                                    )
                                                }

                                                // On error the code opens the dialer with the
                                                // consignee's own phone, unless tip() returns true
                                                // for the code.
                                                override fun onResultError(msg: String, code: String) {
                                                    activity.dismissLoadingDialog()
                                                    // When tip() handles the error code, the method
                                                    // returns here and no dialer opens.
                                                    if (DateUtils2.tip(activity, code)) return
                                                    CommonUtils.openDialer(
                                                            activity,
                                                            deliveryTaskInfo.consigneePhone
                                                    )
                                                }
                                            }
                                    )
                            // The method must be set before send(), because the request is handed
                            // over on the next line.
                            request.setHttpMethod(HttpMethod.POST)
                            RequestManager.getInstance().send(request)
                        }
                    })
        }
    }

    /**
     * 显示拦截标签
     */
    private fun showBlockLabel(holder: HeaderViewHolder, res: Resources) {
        (holder.itemView.findViewById<View>(R.id.tv_time_left) as TextView).visibility = View.GONE
        (holder.itemView.findViewById<View>(R.id.tv_block) as TextView).visibility = View.VISIBLE
        // Swaps the time-left view for the block label in red. The same view slot is shared, so
        // exactly one of the two is visible after this runs.
        holder.itemView.findViewById<TextView>(R.id.tv_block)!!.setTextColor(res.getColor(R.color.text_red))
        holder.itemView.findViewById<TextView>(R.id.tv_block)!!.text = res.getString(R.string.common_block_label)
    }

    /**
     * Identity is checked first as a shortcut. After that, only the tasks are compared.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        // Requires the exact same runtime class, so a subclass row never equals a DeliveryItem.
        // The activity and isChild are ignored, so a child row and a top-level row over equal
        // tasks are equal.
        return if (obj == null || javaClass != obj.javaClass) {
            false
        } else deliveryTaskInfo.equals((obj as DeliveryItem).deliveryTaskInfo)
    }

    /**
     * Matches equals(): equal tasks give equal hash codes, which keeps hashed collections
     * consistent.
     */
    override fun hashCode(): Int {
        return deliveryTaskInfo.hashCode()
    }
}
