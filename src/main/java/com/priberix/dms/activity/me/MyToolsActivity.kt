/*
 * Shows whether the user has a personal tool bound and which vehicle is bound, and opens
 * ToolsDetailActivity for either one. Each onResume starts two independent Retrofit requests on
 * the io scheduler. Their ResponseObserver callbacks run on the main thread, store the response in
 * a field and set label visibility. onClick reads those fields, so a tap before a response arrives
 * passes nulls to the detail screen.
 */
package com.priberix.dms.activity.me

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import com.priberix.dms.R
import com.priberix.dms.common.BaseContainerActivity
import com.priberix.dms.common.DMSApp
import com.priberix.dms.common.log.Logger
import com.priberix.dms.util.toast
import com.priberix.dms.model.tools.FindToolResponse
import com.priberix.dms.model.tools.TrafficModel
import com.priberix.dms.model.userUnBindPersonalTools
import com.priberix.dms.network.api.ApiService
import com.priberix.dms.network.observer.ResponseObserver
import com.priberix.dms.network.client.RetrofitClient
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_tools.*
import java.lang.reflect.Type

class MyToolsActivity: BaseContainerActivity(){
    /**
     * Written only by the loadBindStatus callback and read by onClick; it stays null until the
     * first successful response.
     */
    var findToolRes:FindToolResponse?=null
    var trafficModel:TrafficModel?=null
    companion object {
        private const val TAG = "MyToolsActivity"

        fun startAction(activity: AppCompatActivity ){
            var intent = Intent(activity, MyToolsActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun loadBindStatus(){
        // Both non-null assertions throw if no user or token is stored in DMSApp.
        var bindPersonalTools= userUnBindPersonalTools(DMSApp.getInstance().user!!.token!!)
        // A plain Class is enough as the parse type here because FindToolResponse is not generic;
        // loadTrafficInfo builds the equivalent Type through a TypeToken.
        var type: Type = FindToolResponse::class.java
        RetrofitClient.getInstance().create(ApiService::class.java)
                .getUserPersonalTools(bindPersonalTools.toJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object:ResponseObserver<FindToolResponse>(type){
                    // On error only a toast is shown, and the fields and labels keep their
                    // previous values.
                    override fun onAError(msg: String, code: String) {
                        toast("$msg")
                    }

                    override fun onANext(response: FindToolResponse?, result: String) {
                        Logger.e("FindToolResponse:$response")
                        findToolRes=response
                        var isBind=findToolRes?.isBind()
                        // Comparing with true also covers a null response, so null or false both
                        // show the unbound label.
                        if(isBind == true){
                            tv_bind.visibility=View.VISIBLE
                            tv_unbind.visibility=View.GONE
                        }else{
                            tv_bind.visibility=View.GONE
                            tv_unbind.visibility=View.VISIBLE
                        }
                    }

                })
    }
    private fun loadTrafficInfo(){
        var type= object : TypeToken<TrafficModel>() {

        }.type

        RetrofitClient.getInstance().create(ApiService::class.java)
                .queryBindedVechicle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :ResponseObserver<TrafficModel>(type){
                    override fun onAError(msg: String, code: String) {
                        toast("$msg")
                    }

                    override fun onANext(response: TrafficModel?, result: String) {
                        Logger.e("getUserTrafficInfo:$response")
                        trafficModel=response
                        // A non-null response shows the vehicle name; a null response hides the
                        // label, but trafficModel is still overwritten with null.
                        response?.let{
                            tv_traffic_bind.visibility=View.VISIBLE
                            tv_traffic_bind.text=response.vehicleName
                        }?: kotlin.run{
                            tv_traffic_bind.visibility=View.GONE
                        }
                    }

                })
    }
    override fun loadData(index: Int) {

    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle(R.string.hint_my_tools)
    }

    override fun registerObservers() {

    }

    override fun initViews() {
        // The activity itself is the listener, and onClick picks the target by view id.
        rl_tools.setOnClickListener(this)
        rl_traffic_tools.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun createContentView(): View {
        return View.inflate(ctx, R.layout.activity_my_tools, null)
    }

    override fun onViewsReady() {
        setupTransition()
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.rl_tools->{
                var deviceNo=findToolRes?.deviceNo
                // The personal tool is opened with bindStatus "0" by named arguments, while the
                // traffic branch below passes "1" and the vehicleId positionally.
                ToolsDetailActivity.Launcher.startAction(this@MyToolsActivity,deviceNo=deviceNo,bindStatus = "0",boxDeviceNo=findToolRes?.boxDeviceNo)
            }
            R.id.rl_traffic_tools->{
                ToolsDetailActivity.Launcher.startAction(this@MyToolsActivity,"1",trafficModel?.vehicleId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
         // Both requests run on every resume, including when returning from ToolsDetailActivity.
         // They are not ordered, so either label may update first.
         loadBindStatus()
         loadTrafficInfo()
    }
}
