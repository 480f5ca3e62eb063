/*
 * Shows a read-only detail screen for a finished task. startAction packs a DeliveryTaskInfo as a
 * Parcelable extra together with orderType. initView unpacks both, and initContent uses that
 * stored taskInfo to fill the order, status and time views. If the extra is missing, initContent
 * returns early and nothing is bound.
 */
package com.priberix.dms.ui.activity.individual

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.priberix.dms.R
import com.priberix.dms.biz.core.DeliveryStatusUtil
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.ui.base.BaseContainerActivity
import com.priberix.dms.util.DateUtils2
import kotlinx.android.synthetic.main.activity_assignment_detail_finish.*

class AssignmentDetailFinishActivity : BaseContainerActivity() {

    companion object AssignmentDetailFinishActivityCompanion{
        /**
         * @param activity 开启页面的activity
         * @param info 任务详情
         * @param orderType 订单类型
         */
        @JvmStatic
        fun startAction(activity: AppCompatActivity, info: DeliveryTaskInfo, orderType: Int) {
            val intent = Intent(activity, AssignmentDetailFinishActivity::class.java)
            // The cast selects the Parcelable overload of putExtra. initContent reuses the same
            // key string as the transition name.
            intent.putExtra("com.priberix.dms.EXTRA_ASSIGNMENT_FINISH_DETAIL_SHAREDELEMENT", info as android.os.Parcelable)
            // When this extra is absent, initView falls back to 1, matching the field default.
            intent.putExtra("orderType", orderType)
            activity.startActivity(intent)
        }
    }

    private var statusText: TextView? = null
    private var taskInfo: DeliveryTaskInfo? = null
    var orderType: Int = 1

    override fun initExtra() {
        setupExplodeTransition()
    }

    override fun createContentView(): View {
        return View.inflate(activity, R.layout.activity_assignment_detail_finish, null)
    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle(R.string.assignment_detail_finish_title)
    }

    override fun initView() {
        // Sets the class loader so the extras bundle can unmarshal the DeliveryTaskInfo
        // Parcelable.
        intent.setExtrasClassLoader(DeliveryTaskInfo::class.java.classLoader)
        taskInfo = intent.getParcelableExtra("com.priberix.dms.EXTRA_ASSIGNMENT_FINISH_DETAIL_SHAREDELEMENT")
        orderType = intent.getIntExtra("orderType", 1)
    }

    override fun initContent() {
        // This guard is what makes the many taskInfo!! calls in the bind helpers unable to fail on
        // a null task.
        if(taskInfo == null) return
        // The transition name equals the extra key string used by startAction.
        ViewCompat.setTransitionName(findViewById(R.id.ll_order), "com.priberix.dms.EXTRA_ASSIGNMENT_FINISH_DETAIL_SHAREDELEMENT")
        // statusText must be assigned before bindOrderInfo, which writes to it.
        statusText = findViewById<TextView>(R.id.tv_status)
        bindOrderInfo()
        bindTimeInfo()
    }

    override fun onRetry(index: Int) {
    }

    private fun bindOrderInfo() {
        setViewText(R.id.tv_order_no, taskInfo!!.orderId.toString())
        // The invoice label is shown only when the task carries invoice information.
        findViewById<View>(R.id.tv_invoice).visibility = if(taskInfo!!.hasInvoiceInfo()) View.VISIBLE else View.GONE
        // Delivery orders show the waybill status description. Other orders show the door service
        // name instead.
        if(taskInfo!!.isDeliveryOrder){
            statusText!!.text = taskInfo!!.getWaybillStatusDesc()
        }else {
            statusText!!.text = taskInfo!!.doorServiceName
        }
        // This colour choice applies to both order kinds. A rejected waybill status gets a
        // translucent black background, and any other status gets blue.
        if (DeliveryStatusUtil.isRejected(taskInfo!!.getWaybillStatusCode())) {
            statusText!!.setBackgroundColor(resources.getColor(R.color.black_transparent_20))
        } else {
            statusText!!.setBackgroundColor(resources.getColor(R.color.blue))
        }

        setViewText(R.id.tv_name, taskInfo!!.consigneeName.toString())
        setViewText(R.id.tv_phone, taskInfo!!.customerHidingTel.toString())
        setViewText(R.id.tv_address, taskInfo!!.consigneeAddress)

    }

    override fun initListener() {}

    private fun bindTimeInfo() {
        // Each row hides itself when its timestamp is 0, so unset times leave no empty line.
        bindTimeRow(R.id.ll_time_receivce, R.id.tv_time_receive, taskInfo!!.distributeTime)
        bindTimeRow(R.id.ll_time_confirm, R.id.tv_time_confirm, taskInfo!!.confirmedTaskTime)

        // For delivery orders, a rejected status shows the rejection time. Otherwise the screen
        // shows the sent time, and the number label reads as an order number.
        if(taskInfo!!.isDeliveryOrder){
            if (DeliveryStatusUtil.isRejected(taskInfo!!.getWaybillStatusCode())) {
                tv_time_type.setText(R.string.assignment_detail_finish_time_reject)
                tv_time.setText(DateUtils2.getDateTime(taskInfo!!.rejectionTaskTime))
            } else {
                tv_time_type.setText(R.string.assignment_detail_finish_time_ok)
                tv_time.setText(DateUtils2.getDateTime(taskInfo!!.alreadySendTaskTime))
            }

            tv_order_no_label.text = getString(R.string.order_no)
        }else {
            // 74：上门失败
            if(taskInfo!!.waybillStatusCode == 74) {
                // Only the label differs between the two branches. The time shown below is
                // alreadySendTaskTime either way.
                tv_time_type.text =getString(R.string.hint_up_door_fail_time)
            }else {
                tv_time_type.text =getString(R.string.hint_up_door_ok_time)
            }
            tv_order_no_label.text =getString(R.string.hint_up_door_service_order_no)
            tv_time.text = DateUtils2.getDateTime(taskInfo!!.getAlreadySendTaskTime())
        }
    }

    // A timestamp of 0 means "not set". For example, distributeTime 0 hides ll_time_receivce,
    // while a nonzero value makes the row visible with the formatted date.
    private fun bindTimeRow(linearlayoutId: Int, textViewId: Int, timestamp: Long) {
        val linearlayout = findViewById<View>(linearlayoutId)
        if (timestamp == 0L) {
            linearlayout.visibility = View.GONE
        } else {
            linearlayout.visibility = View.VISIBLE
            (findViewById<View>(textViewId) as TextView).text = DateUtils2.getDateTime(timestamp)
        }
    }
}
