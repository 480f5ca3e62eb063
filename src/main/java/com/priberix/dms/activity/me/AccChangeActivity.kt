/*
 * Runs a two-step phone change screen, where mode 1 checks the current number by SMS code and mode
 * 2 binds a new one. The mode comes from the "pageType" extra that startAction sets, and initViews
 * shapes the layout from it. sendVerifyCode asks the server for a code, then starts a background
 * thread that counts down and posts messages to mHandler, which dispatchMessage turns into button
 * states. submitPhoneUpdate sends the phone, the code and a binding flag. Success in mode 1 opens
 * this screen again in mode 2, and success in mode 2 logs the user out.
 */
package com.priberix.dms.activity.me

import android.content.Context
import android.content.Intent
import android.os.Message
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.priberix.dms.R
import com.priberix.dms.common.BaseActivity
import com.priberix.dms.db.AccountDao
import com.priberix.dms.utils.AppUtils
import com.priberix.dms.utils.ToastUtil
import com.priberix.dms.model.CodeVerityParamKt
import com.priberix.dms.model.PhoneUpdateParamKt
import com.priberix.dms.network.api.ApiService
import com.priberix.dms.network.callback.ResponseObserver
import com.priberix.dms.network.client.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_acc_change.*

/**
 *
 * 帐号管理——添加手机号
 * */
class AccChangeActivity : BaseActivity() {
    // 验证手机号码 或者 绑定手机号码模式
    private var pageType = 1

    // The countdown thread lowers this and dispatchMessage reads it for the button label. The
    // thread sets it back to 60 when it ends.
    private var countdown = 60  // 获取验证码倒计时

    override fun createContentView(): View {
        return View.inflate(ctx, R.layout.activity_acc_change, null)
    }

    override fun loadData(i: Int) {
    }

    // Message 1 makes the code button usable again. Message 2 blocks it and shows the seconds
    // left, so with countdown at 45 the label is 45 followed by the regain text.
    override fun dispatchMessage(message: Message?) {
        if (message?.what == 1) {
            tv_gain_code.isClickable = true
            tv_gain_code.setText(R.string.forget_gain_code)
            tv_gain_code.setBackgroundColor(resources.getColor(R.color.green))
        } else if (message?.what == 2) {
            tv_gain_code.isClickable = false
            tv_gain_code.text = "${countdown}${getString(R.string.forget_regain_code)}"
            tv_gain_code.setBackgroundColor(resources.getColor(R.color.green_transparent_50))
        }
    }

    override fun setupToolbar(toolbar: Toolbar?) {

    }

    override fun registerObservers() {
        // If the extra is missing this falls back to 1, verify mode.
        pageType = intent.getIntExtra("pageType", 1)
    }

    override fun initViews() {
        // Any value other than 1 or 2 keeps the layout as inflated.
        when (pageType) {
            1 -> initToolbar()
            2 -> showBindPhoneMode()
        }
        // 提交修改
        tv_confirm.setOnClickListener {
            submitPhoneUpdate(pageType)
        }

        // 手机号输入框
        til_phone.editText?.addTextChangedListener(PhoneTextWatcher())
        // 验证码输入框
        til_code.editText?.addTextChangedListener(PhoneTextWatcher())
        // 获取验证码
        tv_gain_code.setOnClickListener {
            sendVerifyCode(pageType)
        }
    }

    override fun initData() {

    }


    // Both fields share this watcher, so any edit clears the phone error and checks the confirm
    // button again.
    inner class PhoneTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            til_phone.isErrorEnabled = false
            updateLoginState()
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }


    // 发送验证码
    private fun sendVerifyCode(pageType: Int) {
        // In mode 1 this field holds the masked number that initToolbar put there, so this check
        // passes.
        var phoneStr = til_phone.editText?.text.toString()
        if (AppUtils.isEmpty(phoneStr)) {
            ToastUtil.toast(this, "请输入新手机号")
            return
        }

        // Mode 1 sends the code to the stored, unmasked phone instead of the masked text in the
        // field.
        when (pageType) {
            1 -> {
                // 验证模式使用原手机号
                phoneStr = app.user?.phone.toString()
            }
        }

        RetrofitClient.getInstance().create(ApiService::class.java).getCode(CodeVerityParamKt(phoneStr).toJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any>(Any::class.java) {
                    override fun onANext(o: Any?, result: String) {
                        // Each pass posts message 2, sleeps one second, then counts down. The
                        // labels run from 60 to 1 before the reset and message 1.
                        Thread {
                            while (countdown != 0) {
                                mHandler.sendEmptyMessage(2)
                                Thread.sleep(1000)
                                countdown--
                            }
                            countdown = 60
                            mHandler.sendEmptyMessage(1)
                        }.start()
                    }

                    override fun onAError(msg: String, code: String) {
                        ToastUtil.toast(this@AccChangeActivity, "$msg")
                    }
                })
    }


    // 提交修改的手机号
    private fun submitPhoneUpdate(pageType: Int) {
        val verifyCode = til_code.editText?.text.toString()
        var phone = til_phone.editText?.text.toString()
        if (AppUtils.isEmpty(verifyCode)) {
            ToastUtil.toast(this, "请输入验证码")
            return
        }

        if (AppUtils.isEmpty(phone)) {
            ToastUtil.toast(this, "请输入新手机号")
            return
        }

        // Only mode 2 sends true, which marks the request as binding a new number.
        var isBingding = false

        // As in sendVerifyCode, mode 1 swaps the field's masked text for the stored phone.
        when (pageType) {
            1 -> phone = app.user?.phone.toString()
            2 -> isBingding = true
        }

        val observer = object : ResponseObserver<Any>(Any::class.java) {
            override fun onANext(o: Any?, result: String) {
                // This reads the activity field, not the parameter, though both come from the same
                // pageType.
                when (this@AccChangeActivity.pageType) {
                    1 -> {
                        // 验证成功，进入修改手机号码模式
                        startAction(ctx, 2)
                    }
                    2 -> {
                        // 修改手机号码成功
                        AccountDao.getInstance(ctx).update(null)
                        ToastUtil.toast(this@AccChangeActivity, "修改手机号码成功，请重新登陆")
                        AppUtils.appLogout(ctx)
                    }
                }

            }

            override fun onAError(msg: String, code: String) {
                ToastUtil.toast(this@AccChangeActivity, "$msg ")
            }
        }

        RetrofitClient.getInstance().create(ApiService::class.java).updateTel(PhoneUpdateParamKt(phone, verifyCode, isBingding).toJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)

    }

    // 绑定手机号码模式
    private fun showBindPhoneMode() {
        til_phone.hint = "请输入新的手机号"
        til_phone.isEnabled = true
        tv_confirm.text = getString(R.string.setting_bind_acc)
        toolbar?.setTitle("绑定手机号")
    }

    // 验证手机号码模式
    private fun initToolbar() {
        // The number shown is the masked form from getHidingTel. The field is disabled, so the
        // user can't change it in verify mode.
        til_phone.editText?.append(AppUtils.getHidingTel(app.user?.phone))
        til_phone.hint = "原手机号"
        til_phone.isEnabled = false
        tv_confirm.text = getString(R.string.setting_verity_acc)
        toolbar?.setTitle("验证手机号")
    }


    // 根据输入内容更新确认按钮的状态
    fun updateLoginState() {
        // The trim predicate drops every char up to a space, so input made only of whitespace
        // counts as empty.
        val accName = til_phone.editText?.text.toString().trim { it <= ' ' }

        // Confirm becomes usable only when both fields have content. Any other case falls through
        // to the faded, blocked state.
        if (accName.isNotEmpty()) {
            val pwdInput = til_code.editText?.text.toString().trim { it <= ' ' }
            if (pwdInput.isNotEmpty()) {
                tv_confirm.setBackgroundColor(resources.getColor(R.color.green))
                tv_confirm.isClickable = true
                return
            }
        }
        tv_confirm.setBackgroundColor(resources.getColor(R.color.green_transparent_50))
        tv_confirm.isClickable = false
    }


    companion object {

        /**
         * This is worked out again on each read.
         */
        val TAG: String
            get() = AccChangeActivity::class.java.simpleName

        /**
         * Pass 1 for verify mode or 2 for bind mode. registerObservers reads the value back.
         */
        fun startAction(ctx: Context, pageType: Int) {
            val intent = Intent(ctx, AccChangeActivity::class.java)
            intent.putExtra("pageType", pageType)

            ctx.startActivity(intent)
        }
    }
}
