/*
 * Shows one delivery task as a row of the common order-detail layout on the assignment screen and
 * connects the row's taps to AssignmentActivity. bind first sizes and pads the row by isChild. It
 * then fills the labels and shows or hides each optional section from DeliveryTaskInfo, setting
 * both states so the result depends only on the current task, even if the view was bound before. A
 * tap opens box binding or the detail screen unless intelligent dispatch limits which task may be
 * handled, a long press passes the task to hangUpOrder, and the navigation area opens the map.
 * Every row shares assignmentActivity.countDownMap for its countdown.
 */
package com.priberix.dms.ui.activity.assignmentitem

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.priberix.dms.R
import com.priberix.dms.biz.core.BlockOrderManager
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.ui.activity.assignment.AssignmentActivity
import com.priberix.dms.ui.activity.assignment.AssignmentDetailActivity
import com.priberix.dms.ui.activity.delivery.gaode.DeliveryMapActivity
import com.priberix.dms.ui.activity.header.base.HeaderItemBase
import com.priberix.dms.ui.activity.header.base.HeaderViewHolder
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper
import com.priberix.dms.util.ClickUtil
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.OrderTypeUtil
import kotlinx.android.synthetic.main.layout_common_order_detail.view.*

class AssignmentItem : HeaderItemBase {
    
    // The task shown in this row; the listeners set in bind capture it, so every action uses the
    // task that was bound.
    val deliveryTaskInfo: DeliveryTaskInfo
    // Host screen that supplies the shared countdown map and the intelligent-dispatch state, and
    // receives the navigation and hang-up calls.
    val assignmentActivity: AssignmentActivity
    // True draws the row as a nested child, with the smaller normal_s text, 40-pixel side padding
    // and a pressable white background. It is false unless the three-argument constructor is used.
    var isChild = false
    val TAG = "AssignmentItem"

    constructor(deliveryTaskInfo: DeliveryTaskInfo, assignmentActivity: AssignmentActivity) {
        this.deliveryTaskInfo = deliveryTaskInfo
        this.assignmentActivity = assignmentActivity
    }

    // Runs the two-argument constructor first, then marks the row as a child.
    constructor(deliveryTaskInfo: DeliveryTaskInfo, activity: AssignmentActivity,isChild:Boolean) : this(deliveryTaskInfo, activity) {
        this.isChild = isChild
    }

    // bind depends on the synthetic view ids of this layout, such as fl_root, tv_orderno and
    // tv_block.
    override fun getLayout(): Int = R.layout.layout_common_order_detail

    @SuppressLint("SetTextI18n", "WrongConstant")
    override fun bind(holder: HeaderViewHolder, position: Int) {

        holder?.run {
            itemView.apply {
                val resources = itemView.resources
                // getDimensionPixelSize gives pixels, which is why every setTextSize below passes
                // COMPLEX_UNIT_PX; the one-argument form would treat the number as sp and scale it
                // again.
                val textSize = if (isChild) {
                    resources.getDimensionPixelSize(R.dimen.normal_s) * 1f
                } else {
                    resources.getDimensionPixelSize(R.dimen.normal) * 1f
                }
                if (isChild) {
                    // setPadding takes raw pixels, so the 40 is not adjusted for screen density.
                    fl_root.setPadding(40, 0, 40, 0)
                    fl_root.background = resources.getDrawable( R.drawable.common_b_white_press_selector)
                } else {
                    fl_root.setPadding(0, 0, 0, 0)
                    fl_root.setBackgroundColor(resources.getColor(R.color.transparent))
                }

                tv_order_no_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tv_orderno.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tv_count_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tv_route_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tv_route.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tv_inventory_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tv_inventory.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tv_delivery_no_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tv_delivery_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                ll_label.visibility = View.VISIBLE
                ll_inventory_code.visibility = View.VISIBLE
                // The package row appears only when isHk() is true and packageId is non-null and
                // non-empty; otherwise it is hidden.
                if (isHk() && !deliveryTaskInfo.packageId.isNullOrEmpty()) {
                    ll_order_package.visibility = View.VISIBLE
                    tv_order_package.text = deliveryTaskInfo.packageId
                } else {
                    ll_order_package.visibility = View.GONE
                }
                val tvDoorService: TextView = tv_door_service_flag
                val orderNoTextView = tv_orderno
                orderNoTextView.setText(deliveryTaskInfo.orderId)
                val paint = orderNoTextView.paint
                val orderNo = tv_order_no_label
                // Delivery orders get the plain black order number and no door-service tag. Any
                // other order gets the door-service label, a red fake-bold number and its
                // doorServiceName in a bold tag. The bold flag is set in both branches because the
                // paint belongs to the view and would keep an earlier value.
                if (deliveryTaskInfo.isDeliveryOrder) {
                    tvDoorService.visibility = View.GONE
                    paint.isFakeBoldText = false
                    orderNoTextView.setTextColor(resources.getColor(R.color.black))
                    orderNo.setText(R.string.order_no)
                } else {
                    orderNo.setText(R.string.hint_door_service_order_no)
                    orderNoTextView.setTextColor(resources.getColor(R.color.red))
                    paint.isFakeBoldText = true
                    tvDoorService.text = deliveryTaskInfo.doorServiceName
                    tvDoorService.visibility = View.VISIBLE
                    tvDoorService.paint.isFakeBoldText = true
                }

                val countDownTv = tv_count_time
                countDownTv.visibility = View.VISIBLE
                // The current countDownTimer is passed in and the returned timer replaces it, so
                // the field holds whatever the helper last returned for this row;
                // lastOrderTimeoutSeconds is the time given to it.
                countDownTimer = DeliveryOrderHelper.setupCountDownView(
                        resources.getString(R.string.cancel_count_down_prefix),
                        assignmentActivity.countDownMap,
                        deliveryTaskInfo.lastOrderTimeoutSeconds,
                        countDownTv,
                        countDownTimer)
                // Any non-empty invoiceContent counts as an invoice. The flag is computed once
                // here and used twice: for tv_invoice visibility and for the detail screen opened
                // on tap.
                val hasInvoice = TextUtils.isEmpty(deliveryTaskInfo.extendProperty.invoiceContent).not()

                tv_name_label.setText(R.string.assignment_house)
                // The !! throws if the icon cannot be loaded. setCompoundDrawables uses the
                // drawable's current bounds, so they are set to its minimum size first, or the
                // icon would not show.
                val drawable = ContextCompat.getDrawable(context, R.drawable.icon_assignment_house)!!
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_name_label.setCompoundDrawables(drawable, null, null, null)

                // The VIP badge appears only for a level that isNotVIP rejects, filled with the
                // level's name and image.
                if (OrderTypeUtil.isNotVIP(deliveryTaskInfo.cusLevel)) {
                    vip_tv.visibility = View.GONE
                }else{
                    vip_tv.visibility = View.VISIBLE
                    vip_tv.setData(deliveryTaskInfo.cusLevelName, deliveryTaskInfo.cusLevelImg)
                }

                tv_ls.visibility = if (OrderTypeUtil.isCommunityPatchwork(deliveryTaskInfo.productionType)) {
                    View.VISIBLE

                } else {
                    View.GONE
                }

                // The temperature tag shows coolFlag as its text unless needNotCool() is true.
                if (deliveryTaskInfo.needNotCool()) {
                    tv_temperature.visibility =View.GONE
                } else {
                    tv_temperature.text = deliveryTaskInfo.coolFlag
                    tv_temperature.visibility = View.VISIBLE
                }

                if (OrderTypeUtil.isOrderPlacementAndCompanyGroupPurchase(deliveryTaskInfo.orderOrigin,deliveryTaskInfo.tradeType)){
                    tv_order_origin.visibility = View.VISIBLE
                }else{
                    tv_order_origin.visibility = View.GONE
                }

                tv_invoice.visibility = if (hasInvoice) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                tv_name.text = deliveryTaskInfo.storeName
                tv_phone.text = deliveryTaskInfo.storeTel
                tv_location.text = deliveryTaskInfo.storeAddr
                tv_location_label.setText(R.string.assignment_address)
                tv_phone_label.setText(R.string.assignment_phone)
                // The confluence code, road area and group code sections below each hide when
                // their value is null or empty, since TextUtils.isEmpty treats null as empty.
                if (TextUtils.isEmpty(deliveryTaskInfo.confluenceCode)){
                    inventory.visibility=View.GONE
                }else{
                    inventory.visibility=View.VISIBLE
                    tv_inventory.text=deliveryTaskInfo.confluenceCode
                }
                if (TextUtils.isEmpty(deliveryTaskInfo.roadAreaName)){
                    ll_route.visibility=View.GONE
                }else{
                    ll_route.visibility=View.VISIBLE
                    tv_route.text=deliveryTaskInfo.roadAreaName
                }
                if (TextUtils.isEmpty(deliveryTaskInfo.groupCode)){
                    ll_delivery_no.visibility=View.GONE
                }else{
                    ll_delivery_no.visibility=View.VISIBLE
                    tv_delivery_no.text=deliveryTaskInfo.groupCode
                }
                // A nonzero intercept always shows the block label. Only when it is 0 is the order
                // looked up by orderId in BlockOrderManager's block list.
                if (deliveryTaskInfo.intercept == 0) {
                    if (BlockOrderManager.getInstance().blockOrderList.contains(deliveryTaskInfo.orderId)) {
                        tv_block.visibility = View.VISIBLE
                        tv_block.text = resources.getString(R.string.common_block_label)
                    } else {
                        tv_block.visibility = View.GONE
                    }
                }else{
                    tv_block.visibility = View.VISIBLE
                    tv_block.text = resources.getString(R.string.common_block_label)
                }
                // In intelligent-dispatch mode a tap on any task not equal to enableTask only
                // shows a one-button tip and opens nothing. Otherwise the task goes to box binding
                // or to the detail screen.
                holder.itemView.setOnClickListener { v ->
                    ClickUtil.avoidDuplicateSubmit(v)
                    // 开启智能派单时只能处理当前可用的任务
                    if (assignmentActivity.startIntelligentOrder && !deliveryTaskInfo.equals(assignmentActivity.enableTask)) {
                        DialogUtils.showCommonSingleDialog(
                                assignmentActivity,
                                resources.getString(R.string.common_tip),
                                resources.getString(R.string.hint_sequential_pickup),
                                resources.getString(R.string.common_sure), null)
                    } else {
                            // Only an isBinding value of exactly 1 goes to box binding; every
                            // other value opens the detail screen with orderId, hasInvoice and
                            // packageId.
                            if(deliveryTaskInfo.isBinding == 1) {
                                AssignmentActivity.gotoBoxBinding(deliveryTaskInfo.orderId, assignmentActivity, null)
                            }else{
                                AssignmentDetailActivity.startAction(assignmentActivity, deliveryTaskInfo.orderId, hasInvoice,deliveryTaskInfo.packageId)
                            }
                    }
                }
                // Returning true consumes the long press, so releasing the touch does not
                // deliver the normal click handler as well.
                holder.itemView.setOnLongClickListener { v ->
                    assignmentActivity.hangUpOrder(deliveryTaskInfo)
                    true
                }

                // The navigation area has its own listener, so tapping it opens the map for this
                // task (with false as the last argument) and does not run the row's click handler.
                ll_location_navi.setOnClickListener {
                    DeliveryMapActivity.startAction(assignmentActivity, deliveryTaskInfo, false)
                }
            }
        }
    }
}
