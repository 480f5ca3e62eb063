/*
 * Runs a two-step phone number change in one activity, chosen by the "pageType" extra. In mode 1
 * the user verifies the current number, and on success the activity starts itself again in mode 2.
 * In mode 2 the user binds a new number, after which the account store is cleared and the user is
 * logged out. In mode 1 both the code request and the submit send the number from app.userInfo
 * instead of the masked field text. A background countdown thread drives the "gain code" button
 * through handler messages 1 and 2, which handleBaseMessage renders.
 */
package com.priberix.dms.ui.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.priberix.dms.R
import com.priberix.dms.d.api.UserApi
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.CodeVerityParamKt
import com.priberix.dms.model.PhoneUpdateParam
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.prefs.AccountStore
import com.priberix.dms.ui.base.BaseActivity
import com.priberix.dms.util.CommonUtils
import com.priberix.dms.util.ToastUtils
import com.priberix.http.HttpManager
import kotlinx.android.synthetic.main.activity_acc_change.*

/**
 * 绑定新账号
 */
class AccountChangeActivity : BaseActivity() {

    // Mode from the intent, read in initView. 1 verifies the current phone and 2 binds a new one;
    // the submit callback reads this field again.
    private var pageType: Int = 1
    // Seconds left before another code can be requested. The countdown thread decrements it and
    // resets it to 60 at zero, and message 2 shows it in the button text.
    private var countdownSeconds = 60

    override fun createBodyView(): View {
        return View.inflate(activity, R.layout.activity_acc_change, null)
    }

    override fun initView() {
        pageType = intent.getIntExtra("pageType", 1)
    }

    override fun initContent() {
        // Any pageType other than 1 or 2 leaves the layout's own hints and titles in place.
        when (pageType) {
            1 -> setupOldPhoneMode()
            2 -> setupNewPhoneMode()
        }

        tv_confirm.setOnClickListener { submitPhoneChange(pageType) }
        // Both fields share the watcher class, so editing either one re-evaluates the confirm
        // button.
        til_phone.editText?.addTextChangedListener(InputTextWatcher())
        til_code.editText?.addTextChangedListener(InputTextWatcher())
        tv_gain_code.setOnClickListener { sendVerifyCode(pageType) }
    }

    override fun initListener() {}

    override fun onRetry(retryType: Int) {}

    // Message 2 arrives once per countdown step, disabling the button and showing the remaining
    // seconds. Message 1 arrives once at the end and makes the button clickable again.
    override fun handleBaseMessage(msg: Message?) {
        when (msg?.what) {
            1 -> {
                tv_gain_code.isClickable = true
                tv_gain_code.setText(R.string.forget_gain_code)
                tv_gain_code.setBackgroundColor(resources.getColor(R.color.green))
            }
            2 -> {
                tv_gain_code.isClickable = false
                tv_gain_code.text = countdownSeconds.toString() + getString(R.string.forget_regain_code)
                tv_gain_code.setBackgroundColor(resources.getColor(R.color.green_transparent_50))
            }
        }
    }

    private fun setupOldPhoneMode() {
        // Shows a masked form of the stored number in a disabled field. The network calls replace
        // this text with the stored number in mode 1.
        til_phone.editText?.append(CommonUtils.getHidingTel(app.userInfo?.phoneNo))
        til_phone.hint = getString(R.string.hint_old_phone)
        til_phone.isEnabled = false

        tv_confirm.text = getString(R.string.setting_verity_acc)
        toolbar?.title = getString(R.string.setting_verity_acc)
    }

    private fun setupNewPhoneMode() {
        til_phone.hint = getString(R.string.hint_input_new_phone)
        til_phone.isEnabled = true
        tv_confirm.text = getString(R.string.setting_bind_acc)
        toolbar?.title = getString(R.string.setting_bind_acc)
    }

    inner class InputTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The phone field's error is cleared even when only the code field changed.
            til_phone.isErrorEnabled = false
            updateLoginState()
        }
    }

    /**
     * 更新提交按钮状态
     */
    fun updateLoginState() {
        val phone = til_phone.editText?.text.toString()
        // Trimming characters up to ' ' drops spaces and control characters, so whitespace-only
        // input keeps the button disabled.
        if (phone.trim { it <= ' ' }.isNotEmpty()) {
            val code = til_code.editText?.text.toString()
            if (code.trim { it <= ' ' }.isNotEmpty()) {
                tv_confirm.setBackgroundColor(resources.getColor(R.color.green))
                tv_confirm.isClickable = true
                return
            }
        }
        tv_confirm.setBackgroundColor(resources.getColor(R.color.green_transparent_50))
        tv_confirm.isClickable = false
    }

    /**
     * 发送验证码
     * @param mode 1 原始手机验证  2 绑定代替新手机
     */
    private fun sendVerifyCode(mode: Int) {
        var phone = til_phone.editText?.text.toString()
        // In mode 1 the field holds the masked number, so this check only stops empty input in
        // mode 2.
        if (CommonUtils.isEmpty(phone)) {
            ToastUtils.showErrorShortToast(R.string.hint_input_new_phone)
            return
        }

        if (mode == 1) {
            phone = app.userInfo?.phoneNo.toString()
        }
        val param = CodeVerityParamKt(phone)
        val type = CodeResponseType().type
        val disposable = HttpManager.createService(UserApi::class.java)
                .getCode(param.toJson())
                .compose(SchedulerUtils.switchSchedulers(loadingDialog))
                .subscribeWith(object : ApiSubscriber<BaseData<Any>>(type) {
                    override fun onANext(it: BaseData<Any>) {
                        super.onANext(it)
                        // Each step sends message 2 and then sleeps one second before
                        // decrementing. Starting from 60, this sends 60 updates showing 60 down to
                        // 1, then resets to 60 and sends message 1.
                        Thread(Runnable {
                            while (this@AccountChangeActivity.countdownSeconds != 0) {
                                handler.sendEmptyMessage(2)
                                Thread.sleep(1000)
                                this@AccountChangeActivity.countdownSeconds--
                            }
                            this@AccountChangeActivity.countdownSeconds = 60
                            handler.sendEmptyMessage(1)
                        }).start()
                    }

                    override fun onAError(msg: String, code: String) {
                        super.onAError(msg, code)
                        ToastUtils.showErrorShortToast(msg)
                    }
                })
        // Registers the subscription with the base activity so it is tracked alongside the other
        // requests.
        addDisposable(disposable)
    }

    /**
     * 提交
     * @param mode 1 原始手机验证  2 绑定代替新手机
     */
    private fun submitPhoneChange(mode: Int) {
        val code = til_code.editText?.text.toString()
        var phone = til_phone.editText?.text.toString()
        // The code is checked before the phone, so if both are empty only the code prompt is
        // shown.
        if (CommonUtils.isEmpty(code)) {
            ToastUtils.showErrorShortToast(getString(R.string.hint_input_code))
            return
        } else if (CommonUtils.isEmpty(phone)) {
            ToastUtils.showErrorShortToast(R.string.hint_input_new_phone)
            return
        }

        var update = false
        when (mode) {
            // Mode 1 sends the stored number with update false; mode 2 sends the typed number with
            // update true.
            1 -> phone = app.userInfo?.phoneNo.toString()
            2 -> update = true
        }
        val param = PhoneUpdateParam(phone, code, update)
        val type = PhoneUpdateResponseType().type
        val disposable = HttpManager.createService(UserApi::class.java)
                .updateTel(param.toJson())
                .compose(SchedulerUtils.switchSchedulers())
                .subscribeWith(object : ApiSubscriber<BaseData<Any>>(type) {

                    override fun onANext(it: BaseData<Any>) {
                        super.onANext(it)
                        // Branches on the pageType field rather than the mode parameter; the click
                        // listener passes pageType, so they match.
                        when (pageType) {
                            // A successful verification opens this activity again in mode 2 to
                            // enter the new number.
                            1 -> startAction(activity, 2)
                            2 -> {
                                val store = AccountStore.getInstance(activity)
                                // Passes null to the account store before showing success and
                                // calling the logout helper.
                                store.update(null)
                                ToastUtils.showShortToast(getString(R.string.hint_update_phone_success))
                                CommonUtils.appLogout()
                            }
                        }
                    }

                    override fun onAError(msg: String, code: String) {
                        super.onAError(msg, code)
                        ToastUtils.showErrorShortToast(msg)
                    }
                })
        addDisposable(disposable)
    }

    override fun setupToolbar(toolbar: Toolbar?) {}

    companion object {
        val TAG: String
            get() = AccountChangeActivity::class.java.simpleName

        /**
         * 启动更换／更绑手机号页面
         * @param pageType 1 原始手机验证  2 绑定代替新手机
         */
        fun startAction(ctx: Context, pageType: Int) {
            // The extra key must match the "pageType" key read in initView, or the new page falls
            // back to mode 1.
            val intent = Intent(ctx, AccountChangeActivity::class.java)
            intent.putExtra("pageType", pageType)
            ctx.startActivity(intent)
        }
    }
}
