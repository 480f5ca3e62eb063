/*
 * A screen that works in one of two modes, chosen by the "tool_type_param" extra. With "0" it
 * shows a box panel where a keep-warm box number and a temperature device number are typed or
 * scanned, then bound or unbound through UserApi. With any other value it shows a vehicle list
 * loaded from VehicleApi, lets the user pick one entry and submits it. initView reads the mode,
 * then initContent builds the matching panel. In box mode, isBind drives refreshBindState, which
 * swaps the buttons and locks or unlocks the inputs. Each request is registered through
 * addDisposable and shows failures in a single-button dialog.
 */
package com.priberix.dms.ui.activity.individual

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.priberix.dms.DMSApp
import com.priberix.dms.R
import com.priberix.dms.d.api.UserApi
import com.priberix.dms.d.api.VehicleApi
import com.priberix.dms.d.network.request.BaseRequestData
import com.priberix.dms.d.network.request.RequestWithData
import com.priberix.dms.log.Logger
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.BaseTokenParams
import com.priberix.dms.model.bindVehicleRequestParam
import com.priberix.dms.model.tools.TrafficModel
import com.priberix.dms.model.userBindPersonalTools
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.ui.activity.helper.ScanActivity
import com.priberix.dms.ui.base.BaseContainerActivity
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.ToastUtils
import com.priberix.http.HttpManager
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_tools_detail.*
import java.util.ArrayList

class ToolsDetailActivity : BaseContainerActivity() {

    /**
     * "0" selects box mode; any other value, including null, selects vehicle mode in both
     * initContent and setupToolbar.
     */
    var toolTypeParam: String? = ""
    //选中的交通工具id
    var selectTrafficId: Long? = null
    /**
     * Created only in vehicle mode; it stays null in box mode.
     */
    var trafficList: MutableList<TrafficModel>? = null
    /**
     * Built over trafficList, so the changes loadTrafficList and the click listener make to that
     * list show up after notifyDataSetChanged.
     */
    var trafficAdapter: CommonAdapter<TrafficModel>? = null
    //是否已绑定保温器设备
    var isBind: Boolean = false

    /**
     * Both initContent and setupToolbar branch on this value, so it is read here, before they run.
     */
    override fun initView() {
        toolTypeParam = intent.getStringExtra("tool_type_param")
    }

    override fun initContent() {
        // The box panel counts as bound only when both numbers arrived as non-empty extras; if
        // only one is present, it still fills its field, but the fields stay editable.
        if (toolTypeParam == "0") {
            rl_tools.visibility = View.VISIBLE
            val deviceNo = intent.getStringExtra("deviceNo")
            val boxDeviceNo = intent.getStringExtra("boxDeviceNo")
            if(!TextUtils.isEmpty(deviceNo) && !TextUtils.isEmpty(boxDeviceNo)){
                isBind = true
            }
            // Box number first and device number second, matching refreshBindState's parameter
            // order.
            refreshBindState(boxDeviceNo, deviceNo)
        } else {
            // The finish listener is set only here, so bindVehicle, which dereferences trafficList
            // with !!, runs only once this branch has created the list.
            btn_traffic_finish.setOnClickListener(this)
            rl_traffic.visibility = View.VISIBLE
            trafficList = newTrafficList()
            // Falls back to 0 when the extra is absent; loadTrafficList marks the loaded entries
            // whose vehicleId equals this value.
            selectTrafficId = intent.getLongExtra("tool_traffic_select_param", 0)
            // Each row shows the vehicle name, and the check icon is visible only when that
            // model's select flag is true.
            trafficAdapter = object : CommonAdapter<TrafficModel>(this, R.layout.rv_item_traffic, trafficList) {
                override fun convert(holder: ViewHolder, item: TrafficModel, position: Int) {
                    holder.setText(R.id.tv_traffic_title, item.vehicleName)
                    holder.setVisible(R.id.iv_select, item.select)
                }
            }
            rv_traffic.layoutManager = LinearLayoutManager(this)
            rv_traffic.adapter = trafficAdapter
            // Keeps a single selection: a click clears every flag, then sets the flag on the
            // clicked row only.
            trafficAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    if (trafficList != null) {
                        //清空所有的选中状态
                        for (traffic in trafficList!!) {
                            traffic.select = false
                        }
                    }
                    // A negative position sets no new selection and triggers no redraw, even
                    // though every flag was just cleared.
                    if (position > -1) {
                        //设置位于当前索引。position直接获取当前holder的索引。
                        trafficList?.get(position)?.select = true
                        trafficAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onItemLongClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
            loadTrafficList()
        }
    }


    private fun newTrafficList(): MutableList<TrafficModel> {
        return ArrayList()
    }

    override fun createContentView(): View {
        return View.inflate(activity, R.layout.activity_tools_detail, null)
    }

    override fun initExtra() {
        setupExplodeTransition()
    }

    override fun setupToolbar(toolbar: Toolbar) {
        // The title uses the same "0" test as initContent, so the title and the visible panel
        // agree.
        toolbar.setTitle(if (toolTypeParam == "0") R.string.my_tools_box else R.string.my_tools_vehicle)
    }

    override fun initListener() {}

    override fun onRetry(i: Int) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes 1 and 2 match the ScanActivity.startAction calls in onClick; the scanned
        // text comes back in the "SCAN_RESULT" extra.
        when (requestCode) {
            1 -> {
                data?.let {
                    et_keep_warm_no.setText(data.getStringExtra("SCAN_RESULT"))
                }
            }
            2 -> {
                data?.let {
                    et_temperature_no.setText(data.getStringExtra("SCAN_RESULT"))
                }
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_scan_keep_box -> {
                ScanActivity.startAction(this, 1)
            }
            R.id.tv_scan_temperature_box -> {
                ScanActivity.startAction(this, 2)
            }
            R.id.btn_bind -> {
                val boxNo = et_keep_warm_no.text.toString()
                val deviceNo = et_temperature_no.text.toString()
                // Both numbers are required; if either one is empty, the user gets a tip dialog
                // and no request is sent.
                if(!TextUtils.isEmpty(boxNo) && !TextUtils.isEmpty(deviceNo)){
                    bindTools(boxNo, deviceNo)
                } else {
                    DialogUtils.showCommonSingleDialog(this, getString(R.string.common_tip), getString(R.string.my_tools_need_both_no), getString(R.string.common_sure), null)
                }
            }
            R.id.btn_unbind -> {
                unbindTools()
            }
            R.id.btn_traffic_finish -> {
                bindVehicle()
            }
        }
    }

    private fun showError(msg: String) {
        DialogUtils.showCommonSingleDialog(this, getString(R.string.common_tip), msg, getString(R.string.common_sure), null)
    }

    private fun bindTools(boxNo: String, deviceNo: String){
        val type = object : TypeToken<BaseData<Any>>() {}.type
        // The request model takes the device number first and the box number second, which is the
        // reverse of this method's parameter order.
        val param = SchedulerUtils.toJson(RequestWithData(userBindPersonalTools(deviceNo, boxNo)))
        addDisposable(HttpManager.createService(UserApi::class.java)
                .userBindPersonalTools("fulfillment-waybill-ExtendService-bindDeliveryBoxTools", param)
                .compose(SchedulerUtils.switchSchedulers(loadingDialog))
                .subscribeWith(object : ApiSubscriber<BaseData<Any>>(type) {
                    // On success the entered numbers are redisplayed in the bound, read-only
                    // state.
                    override fun onANext(model: BaseData<Any>) {
                        isBind = true
                        refreshBindState(boxNo, deviceNo)
                        ToastUtils.showShortToast(getString(R.string.my_tools_bind_ok))
                    }

                    override fun onAError(msg: String, code: String) {
                        showError(msg)
                    }
                }))
    }

    private fun unbindTools(){
        val type = object : TypeToken<BaseData<Any>>() {}.type
        // Carries only a bare BaseRequestData, with no box or device number.
        val param = SchedulerUtils.toJson(RequestWithData(BaseRequestData()))
        addDisposable(HttpManager.createService(UserApi::class.java)
                .userUnBindPersonalTools("fulfillment-waybill-ExtendService-unbindDeliveryBoxTools", param)
                .compose(SchedulerUtils.switchSchedulers(loadingDialog))
                .subscribeWith(object : ApiSubscriber<BaseData<Any>>(type) {
                    override fun onANext(model: BaseData<Any>) {
                        isBind = false
                        // Passing empty strings clears both fields as they become editable again.
                        refreshBindState("", "")
                        ToastUtils.showShortToast(getString(R.string.my_tools_unbind_ok))
                    }

                    override fun onAError(msg: String, code: String) {
                        showError(msg)
                    }
                }))
    }


    /**
     * @param boxNo
     * @param deviceNo
     * 刷新绑定状态
     */
    private fun refreshBindState(boxNo: String?, deviceNo: String?){
        // Bound state: only the unbind button and read-only number fields remain, and the scan
        // buttons are hidden. Unbound state: bind and scan are available and both fields accept
        // input. Listeners are attached only to the controls the current state shows.
        if(isBind){
            btn_bind.visibility = View.GONE
            btn_unbind.visibility = View.VISIBLE
            btn_unbind.setOnClickListener(this)
            tv_scan_keep_box.visibility = View.GONE
            tv_scan_temperature_box.visibility = View.GONE

            et_keep_warm_no.setText(boxNo)
            // Turning off both focus flags stops the user from editing a bound number. The unbound
            // branch turns them back on, because the same views are reused across state changes.
            et_keep_warm_no.isFocusable = false
            et_keep_warm_no.isFocusableInTouchMode = false

            et_temperature_no.setText(deviceNo)
            et_temperature_no.isFocusable = false
            et_temperature_no.isFocusableInTouchMode = false

        } else {
            btn_bind.visibility = View.VISIBLE
            btn_unbind.visibility = View.GONE
            btn_bind.setOnClickListener(this)
            tv_scan_keep_box.visibility = View.VISIBLE
            tv_scan_temperature_box.visibility = View.VISIBLE
            tv_scan_keep_box.setOnClickListener(this)
            tv_scan_temperature_box.setOnClickListener(this)

            et_keep_warm_no.setText(boxNo)
            et_keep_warm_no.isFocusable = true
            et_keep_warm_no.isFocusableInTouchMode = true

            et_temperature_no.setText(deviceNo)
            et_temperature_no.isFocusable = true
            et_temperature_no.isFocusableInTouchMode = true
        }
    }

    /**
     * 提交交通工具
     */
    private fun bindVehicle() {
        // If no entry is selected, these defaults go out unchanged: id 0 and an empty name.
        var vehicleID: Long = 0
        var vehicleName: String = ""
        //获取选中的交通工具Id
        for (item in trafficList!!) {
            if (item.select) {
                vehicleID = item.vehicleId
                vehicleName = item.vehicleName
                break
            }
        }
        val type = object : TypeToken<BaseData<Any>>() {}.type
        // The token comes from the app-wide user info and may be null if no user info is stored.
        val param = SchedulerUtils.toJson(bindVehicleRequestParam(DMSApp.getInstance().userInfo?.token, vehicleID, vehicleName))
        addDisposable(HttpManager.createService(VehicleApi::class.java)
                .bindVehicle("priberix-fulfillment-osa-api-DeliveryAllotVehicleService-bindVehicle", param)
                .compose(SchedulerUtils.switchSchedulers(loadingDialog))
                .subscribeWith(object : ApiSubscriber<BaseData<Any>>(type) {
                    override fun onAError(msg: String, code: String) {
                        showError(msg)
                    }

                    override fun onANext(model: BaseData<Any>) {
                        Logger.e("bindTraffic:$model")
                        ToastUtils.showShortToast(getString(R.string.my_tools_bind_ok))
                        // The screen closes only after a successful submit; on failure it stays
                        // open with an error dialog.
                        finish()
                    }
                }))
    }

    //加载交通工具列表
    private fun loadTrafficList() {
        val type = object : TypeToken<BaseData<List<TrafficModel>>>() {}.type
        val param = SchedulerUtils.toJson(BaseTokenParams(DMSApp.getInstance().userInfo?.token))
        addDisposable(HttpManager.createService(VehicleApi::class.java)
                .getVehicleList("priberix-fulfillment-osa-api-DeliveryAllotVehicleService-queryVehicleList", param)
                .compose(SchedulerUtils.switchSchedulers())
                .subscribeWith(object : ApiSubscriber<BaseData<List<TrafficModel>>>(type) {
                    override fun onAError(msg: String, code: String) {
                        showError(msg)
                    }

                    override fun onANext(model: BaseData<List<TrafficModel>>) {
                        Logger.e("getTrafficList:${model.data}")
                        // Clearing first keeps repeat loads from stacking entries. Because the
                        // list was just emptied, inserting at index 0 gives the same order as
                        // appending.
                        trafficList?.clear()
                        model.data?.let { trafficList?.addAll(0, it) }
                        trafficList?.let {
                            for (traffic in trafficList!!) {
                                // Restores the preselection passed in by the caller. For example,
                                // an extra of 12 marks every loaded vehicle whose vehicleId is 12;
                                // with the default 0, only an entry whose id is 0 would be marked.
                                if (selectTrafficId == traffic.vehicleId) {
                                    traffic.select = true
                                }
                            }
                        }
                        // The adapter holds the same list instance, so this redraw shows the new
                        // entries and their selection.
                        trafficAdapter?.notifyDataSetChanged()
                    }
                }))

    }

    companion object Launcher{
        /**
         * Starts vehicle mode when type_param is anything but "0". The id passed here becomes the
         * initial selection.
         */
        fun startAction(activity: AppCompatActivity, type_param: String, traffic_select_param: Long?) {
            var intent = Intent(activity, ToolsDetailActivity::class.java)
            intent.putExtra("tool_traffic_select_param", traffic_select_param)
            intent.putExtra("tool_type_param", type_param)
            activity.startActivity(intent)
        }

        /**
         * Starts box mode with "0". If both numbers are non-empty, the screen opens in the bound
         * state.
         */
        fun startAction(activity: AppCompatActivity, type_param: String, deviceNo: String?, boxDeviceNo: String?) {
            var intent = Intent(activity, ToolsDetailActivity::class.java)
            intent.putExtra("deviceNo", deviceNo)
            intent.putExtra("tool_type_param", type_param)
            intent.putExtra("boxDeviceNo", boxDeviceNo)
            activity.startActivity(intent)
        }
    }
}
