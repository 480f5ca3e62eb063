package com.priberix.dms.activity.me

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import com.d.a.a.a.c
import com.d.a.a.a_2
import com.d.a.a.b_2
import com.priberix.dms.R
import com.priberix.dms.activity.ScanActivity
import com.priberix.dms.common.BaseContainerActivity
import com.priberix.dms.common.DMSApp
import com.priberix.dms.common.log.Logger
import com.priberix.dms.utils.DialogUtils
import com.priberix.dms.utils.ToastUtil
import com.priberix.dms.model.tools.TrafficModel
import com.priberix.dms.model.userBindPersonalTools
import com.priberix.dms.model.userUnBindPersonalTools
import com.priberix.dms.network.api.ApiService
import com.priberix.dms.network.observer.ResponseObserver
import com.priberix.dms.network.http.client.RetrofitClient
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_tools_detail.*
import java.util.ArrayList

class ToolsDetailActivity : BaseContainerActivity() {

    var toolTypeParam: String? = ""
    //选中的交通工具id
    var selectTrafficId: Long? = null
    var trafficList: MutableList<TrafficModel>? = null
    var trafficAdapter: a_2<TrafficModel>? = null
    //是否已绑定保温器设备
    var isBind: Boolean = false

    /**
     * Both initViews and setupToolbar branch on this value, so it must be read before they run.
     */
    override fun registerObservers() {
        toolTypeParam = intent.getStringExtra("tool_type_param")
    }

    override fun initViews() {
        // "0" shows the device binding panel; any other value, including null, shows the vehicle
        // list.
        if (toolTypeParam == "0") {
            rl_tools.visibility = View.VISIBLE
            val deviceNo = intent.getStringExtra("deviceNo")
            val boxDeviceNo = intent.getStringExtra("boxDeviceNo")
            // Counts as bound only when both numbers are non-empty; with just one, the form stays
            // editable and shows that one.
            if(!TextUtils.isEmpty(deviceNo) && !TextUtils.isEmpty(boxDeviceNo)){
                isBind = true
            }
            refreshBindState(boxDeviceNo, deviceNo)
        } else {
            btn_traffic_finish.setOnClickListener(this)
            rl_traffic.visibility = View.VISIBLE
            trafficList = newTrafficList()
            // An absent extra yields 0, so no item is preselected unless a vehicle actually has id
            // 0.
            selectTrafficId = intent.getLongExtra("tool_traffic_select_param", 0)
            trafficAdapter = object : a_2<TrafficModel>(this, R.layout.rv_item_traffic, trafficList) {
                protected override fun convert(holder: c?, item: TrafficModel?, position: Int) {
                    // Throws if an item has a null name or select flag.
                    holder!!.setText(R.id.tv_traffic_title, item?.vehicleName!!)
                    holder.setVisible(R.id.iv_select, item?.select!!)
                }
            }
            rv_traffic.layoutManager = LinearLayoutManager(this)
            rv_traffic.adapter = trafficAdapter
            trafficAdapter?.setOnItemClickListener(object : b_2.a_2 {
                override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    if (trafficList != null) {
                        //清空所有的选中状态
                        for (traffic in trafficList!!) {
                            traffic.select = false
                        }
                    }
                    // Skips RecyclerView.NO_POSITION (-1); in that case every item has just been
                    // deselected and the list is not redrawn.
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

    protected override fun initToolbar(): View {
        return View.inflate(ctx, R.layout.activity_tools_detail, null)
    }

    protected override fun initData() {

    }

    protected override fun onViewsReady() {
        setupTransition()
    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.title = if (toolTypeParam == "0") "保温设备" else "交通工具"
    }

    override fun loadData(loaderId: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes 1 and 2 match the ScanActivity.startAction calls in onClick; the scanned
        // text comes back in the "result" extra.
        when (requestCode) {
            1 -> {
                data?.let {
                    et_keep_warm_no.setText(data.getStringExtra("result"))
                }
            }
            2 -> {
                data?.let {
                    et_temperature_no.setText(data.getStringExtra("result"))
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
                // Both numbers are required; the request is never sent with only one.
                if(!TextUtils.isEmpty(boxNo) && !TextUtils.isEmpty(deviceNo)){
                    bindTools(boxNo, deviceNo)
                } else {
                    DialogUtils.showCommonSingleDialog(this, "提示", "温控器设备编号和保温箱设备编号都不能为空", "确定", null)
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


    private fun bindTools(boxNo: String, deviceNo: String){
        showDialog()
        // Throws if there is no logged-in user or the user has no token.
        var user = DMSApp.getInstance().user!!
        var token = user.token
        val userBindPersonalTools = userBindPersonalTools(token!!, deviceNo, boxNo)
        val userBindPersonalTools1 = RetrofitClient.getInstance().create(ApiService::class.java).userBindPersonalTools(userBindPersonalTools.toJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        userBindPersonalTools1.subscribe(object : ResponseObserver<Any>(Any::class.java){
            override fun onANext(response: Any?, result: String) {
                // isBind must be updated first, because refreshBindState branches on it.
                isBind = true
                refreshBindState(boxNo, deviceNo)
                ToastUtil.toast(this@ToolsDetailActivity, "绑定成功")
            }

            override fun onAError(msg: String, code: String) {
                DialogUtils.showCommonSingleDialog(this@ToolsDetailActivity, "提示", msg, "确定", null)
            }

            override fun onAComplete() {
                super.onAComplete()
                dismissDialog()
            }
        })
    }

    private fun unbindTools(){
        showDialog()
        var user = DMSApp.getInstance().user!!
        var token = user.token
        val userBindPersonalTools = userUnBindPersonalTools(token!!)
        val userBindPersonalTools1 = RetrofitClient.getInstance().create(ApiService::class.java).userUnBindPersonalTools(userBindPersonalTools.toJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        userBindPersonalTools1.subscribe(object : ResponseObserver<Any>(Any::class.java){
            override fun onANext(response: Any?, result: String) {
                isBind = false
                // Empty strings clear both fields so the next binding starts blank.
                refreshBindState("", "")
                ToastUtil.toast(this@ToolsDetailActivity, "解绑成功")
            }

            override fun onAError(msg: String, code: String) {
                DialogUtils.showCommonSingleDialog(this@ToolsDetailActivity, "提示", msg, "确定", null)
            }

            override fun onAComplete() {
                super.onAComplete()
                dismissDialog()
            }
        })
    }


    /**
     * @param boxNo
     * @param deviceNo
     * 刷新绑定状态
     */
    private fun refreshBindState(boxNo: String?, deviceNo: String?){
        // Bound: only unbind is shown and the number fields are read-only. Unbound: bind and the
        // scan buttons are shown and the fields are editable. Listeners are attached only to the
        // buttons made visible in each state.
        if(isBind){
            btn_bind.visibility = View.GONE
            btn_unbind.visibility = View.VISIBLE
            btn_unbind.setOnClickListener(this)
            tv_scan_keep_box.visibility = View.GONE
            tv_scan_temperature_box.visibility = View.GONE

            et_keep_warm_no.setText(boxNo)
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
        // If no item is selected, id 0 and an empty name are still submitted.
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
        showDialog()
        val observable = RetrofitClient.getInstance().create(ApiService::class.java).bindVehicleService(vehicleID, vehicleName)
                //与后台通讯线程
                .subscribeOn(Schedulers.io())
                //最终观察者回调线程,回到 主 线程更新 UI操作
                .observeOn(AndroidSchedulers.mainThread())
        //给被观察者对象设置监听回调:接收对象为注册的对象
        observable.subscribe(object : ResponseObserver<Any>(Any::class.java) {
            override fun onAError(msg: String, code: String) {
                DialogUtils.showCommonSingleDialog(this@ToolsDetailActivity, "提示", msg, "确定", null)
            }

            override fun onAComplete() {
                super.onAComplete()
                dismissDialog()
            }

            override fun onANext(response: Any?, result: String) {
                Logger.e("bindTraffic:$response")
                ToastUtil.toast(this@ToolsDetailActivity, "绑定成功！")
                // Closes the screen once the vehicle is bound; there is no in-place refresh.
                finish()
            }
        })
    }

    //加载交通工具列表
    private fun loadTrafficList() {
        val typeToken = TrafficListTypeToken()
        val observable = RetrofitClient.getInstance().create(ApiService::class.java).vehicleList
                //与后台通讯线程
                .subscribeOn(Schedulers.io())
                //最终观察者回调线程,回到 主 线程更新 UI操作
                .observeOn(AndroidSchedulers.mainThread())
        //给被观察者对象设置监听回调:接收对象为注册的对象
        observable.subscribe(object : ResponseObserver<List<TrafficModel>>(typeToken.type) {
            override fun onAError(msg: String, code: String) {
                DialogUtils.showCommonSingleDialog(this@ToolsDetailActivity, "提示", msg, "确定", null)
            }

            override fun onANext(response: List<TrafficModel>?, result: String) {
                Logger.e("getTrafficList:$response")
                // Cleared and refilled in place because the adapter was built on this same list
                // instance; assigning a new list would leave the adapter showing the old one.
                trafficList?.clear()
                response?.let { trafficList?.addAll(0, it) }
                trafficList?.let {
                    for (traffic in trafficList!!) {
                        // Reapplies the preselected id after each load, since the fresh models
                        // arrive with select unset.
                        if (selectTrafficId == traffic.vehicleId) {
                            traffic.select = true
                        }
                    }
                }
                trafficAdapter?.notifyDataSetChanged()
            }

        })

    }

    /**
     * A subclass keeps the List<TrafficModel> element type available at runtime for Gson, which a
     * plain List class cannot carry because of erasure.
     */
    internal class TrafficListTypeToken : TypeToken<List<TrafficModel>>()

    companion object Launcher{
        /**
         * Opens the vehicle list with a vehicle to preselect; no device numbers are passed, so use
         * a type other than "0".
         */
        fun startAction(activity: AppCompatActivity, type_param: String, traffic_select_param: Long?) {
            var intent = Intent(activity, ToolsDetailActivity::class.java)
            intent.putExtra("tool_traffic_select_param", traffic_select_param)
            intent.putExtra("tool_type_param", type_param)
            activity.startActivity(intent)
        }

        /**
         * Opens the device panel with any current numbers; no vehicle id is passed, so use type
         * "0".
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
