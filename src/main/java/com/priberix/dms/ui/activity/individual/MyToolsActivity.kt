/*
 * Shows the user's tool-binding status and bound vehicle, and opens the detail screen for either
 * one. Each time the screen resumes, it sends one or two network requests. Their results are
 * stored in findToolRes and trafficModel and also update the row labels. onClick later reads those
 * two fields to build the ToolsDetailActivity launch. When isDebug() is true, the tool row is
 * hidden and its status request is skipped. The vehicle row and its request stay active in both
 * modes.
 */
package com.priberix.dms.ui.activity.individual

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.priberix.dms.DMSApp
import com.priberix.dms.R
import com.priberix.dms.d.api.VehicleApi
import com.priberix.dms.d.api.UserApi
import com.priberix.dms.d.network.request.BaseRequestData
import com.priberix.dms.d.network.request.RequestWithData
import com.priberix.dms.log.Logger
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.BaseTokenParams
import com.priberix.dms.model.tools.FindToolResponse
import com.priberix.dms.model.tools.TrafficModel
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.ui.base.BaseContainerActivity
import com.priberix.http.HttpManager
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_my_tools.*

class MyToolsActivity : BaseContainerActivity() {
    // Last vehicle returned by loadTrafficModel. A failed request keeps the previous value, and
    // the field stays null until the first success.
    var trafficModel: TrafficModel? = null
    // Last bind-status result. It is reset to null when that request fails.
    var findToolRes: FindToolResponse? = null

    companion object Launcher {
        private const val TAG = "MyToolsActivity"
        fun startAction(activity: AppCompatActivity) {
            val intent = Intent(activity, MyToolsActivity::class.java)
            activity.startActivity(intent)
        }
    }

    // The explode transition is set up here, while extras are read and before any content is
    // shown.
    override fun initExtra() {
        setupExplodeTransition()
    }

    override fun createContentView(): View =
        View.inflate(activity, R.layout.activity_my_tools, null)

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle(R.string.hint_my_tools)
    }

    // Both loads run on every resume, not once in onCreate. Returning from ToolsDetailActivity
    // therefore shows any binding change made there.
    override fun onResume() {
        super.onResume()
        // This matches initContent, which hides rl_tools in debug mode, so no request is sent for
        // a row that isn't shown.
        if (!isDebug()) {
            loadBindStatus()
        }
        // 拉取车绑定数据
        loadTrafficModel()
    }

    private fun loadBindStatus() {
        // A TypeToken subclass keeps the full generic type BaseData<FindToolResponse>, which
        // erasure would otherwise drop. That type is handed to ApiSubscriber.
        val findToolType = object : TypeToken<BaseData<FindToolResponse>>() {}.type
        val jsonStr =
            SchedulerUtils.toJson(RequestWithData(BaseRequestData()))
        addDisposable(HttpManager.createService(UserApi::class.java)
            .getUserPersonalTools("fulfillment-waybill-ExtendService-getDeliveryBoxTools",jsonStr)
            .compose(SchedulerUtils.switchSchedulers())
            .subscribeWith(object : ApiSubscriber<BaseData<FindToolResponse>>(findToolType) {

                override fun onANext(it: BaseData<FindToolResponse>) {
                    super.onANext(it)
                    Logger.e("FindToolResponse:$it")

                    findToolRes = it.data
                    // A null data field or a null isBind both count as unbound. For example, data
                    // = null shows tv_unbind.
                    when (findToolRes?.isBind == true) {
                        true -> {
                            tv_bind.visibility = View.VISIBLE; tv_unbind.visibility = View.GONE
                        }
                        false -> {
                            tv_bind.visibility = View.GONE; tv_unbind.visibility = View.VISIBLE
                        }
                    }
                }

                // A failure clears the stored result and shows the unbound label. A later tap on
                // rl_tools then passes null device numbers.
                override fun onAError(msg: String, code: String) {
                    findToolRes = null
                    tv_bind.visibility = View.GONE;   tv_unbind.visibility = View.VISIBLE
                }

            }))
    }

    private fun loadTrafficModel() {
        val type = object : TypeToken<BaseData<TrafficModel>>() {
        }.type

        // The token is null when DMSApp has no userInfo, and it is passed to BaseTokenParams
        // unchanged.
        val token = DMSApp.getInstance().userInfo?.token
        val jsonPrams = SchedulerUtils.toJson(BaseTokenParams(token))

        addDisposable(HttpManager.createService(VehicleApi::class.java)
            .queryBoundVehicle(
                "priberix-fulfillment-osa-api-DeliveryAllotVehicleService-queryBoundVehicle",
                jsonPrams
            )
            .compose(SchedulerUtils.switchSchedulers())
            .subscribeWith(object : ApiSubscriber<BaseData<TrafficModel>>(type) {
                override fun onANext(response: BaseData<TrafficModel>) {
                    Logger.e("getUserTrafficInfo:$response")
                    trafficModel= response.data
                    // A model whose vehicleName is null or "" hides the label. It is still stored,
                    // so its vehicleId is passed on when the row is tapped.
                    if (trafficModel != null && !TextUtils.isEmpty(trafficModel!!.vehicleName)) {
                        // vehicleName != null
                        tv_traffic_bind.visibility=View.VISIBLE
                        tv_traffic_bind.text=  trafficModel?.vehicleName
                    }else{
                        tv_traffic_bind.visibility=View.GONE
                    }
                }

                // Errors change nothing, so the label and trafficModel keep whatever the last
                // successful load set.
                override fun onAError(msg: String, code: String) {
                }
            }))

    }

    override fun initView() {}

    // The vehicle row is clickable in every mode, but the tool row only outside debug mode.
    override fun initContent() {
        if (isDebug()) {
            rl_tools.visibility = View.GONE
        } else {
            rl_tools.setOnClickListener(this)
        }

        rl_traffic_tools.setOnClickListener(this)


    }



    override fun initListener() {}

    override fun onRetry(i: Int) {}

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The second argument tells the two rows apart. "0" goes with the device and box
            // numbers from loadBindStatus, and "1" with the vehicleId. Either value may be null
            // if no response has arrived yet.
            R.id.rl_tools ->  ToolsDetailActivity.startAction(this,"0",findToolRes?.deviceNo, findToolRes?.boxDeviceNo)
            R.id.rl_traffic_tools -> ToolsDetailActivity.startAction(this, "1", trafficModel?.vehicleId )

        }
    }

}
