/*
 * Password-reset screen with three fields: account, SMS code and new password. The code button
 * requests a code for the account. Once the code is sent, a 60-second countdown runs on a pooled
 * thread and posts handler messages, which handleBaseMessage turns into the button's countdown
 * text and back. The reset button becomes tappable only while all three fields are non-blank. A
 * successful reset stores the account with an empty password and closes the screen.
 */
package com.priberix.dms.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.R;
import com.priberix.dms.model.Account;
import com.priberix.dms.model.param.PwdResetParam;
import com.priberix.dms.model.param.ValidCodeParam;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.ui.activity.helper.ThreadPoolManager;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.prefs.AccountStore;
import com.google.android.material.textfield.TextInputLayout;

/**
 * @ClassName: PwdForgetActivity
 * @Description: 密码重置
 */
public class PwdForgetActivity extends BaseActivity {

    private TextInputLayout codeLayout;
    private EditText codeInput;
    private TextInputLayout pwdLayout;
    private EditText pwdInput;

    private ImageView showPwdIcon;
    private TextView resetButton;
    private TextView codeButton;

    private TextInputLayout accountLayout;
    private EditText accountInput;

    private boolean pwdVisible = true;
    /**
     * Shared between the countdown thread, which decrements it, and the UI thread, which reads it
     * when drawing message 2; reset to 60 when a countdown ends.
     */
    private int countdownSeconds = 60;

    public static void startAction(Context content) {
        content.startActivity(new Intent(content, PwdForgetActivity.class));
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_pwd_forget, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.forget_title));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initContent() {
        accountLayout = findViewById(R.id.til_phone);
        codeLayout = findViewById(R.id.til_code);
        pwdLayout = findViewById(R.id.til_pwd);

        accountInput = accountLayout.getEditText();
        codeInput = codeLayout.getEditText();
        pwdInput = pwdLayout.getEditText();

        // One watcher per field; any edit in any field recomputes the reset button.
        accountInput.addTextChangedListener(new PwdWatcher());
        codeInput.addTextChangedListener(new PwdWatcher());
        pwdInput.addTextChangedListener(new PwdWatcher());

        showPwdIcon = findViewById(R.id.iv_show_pwd);
        resetButton = findViewById(R.id.tv_reset);
        codeButton = findViewById(R.id.tv_code);
    }

    @Override
    protected void initListener() {
        showPwdIcon.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        // Set after setOnClickListener because registering a click listener makes a view clickable
        // again; reversing the order would leave the button tappable with empty fields.
        resetButton.setClickable(false);
    }

    @Override
    protected void onRetry(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        // Read once for every click, since both the reset and the code branches need the trimmed
        // account.
        final String account = accountInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                // True means the next tap reveals the password; unlike the login screen the cursor
                // position is not reset here.
                if (pwdVisible) {
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPwdIcon.setImageResource(R.drawable.icon_pwd_noshow);
                } else {
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    showPwdIcon.setImageResource(R.drawable.icon_pwd_show);
                }
                pwdVisible = !pwdVisible;
                break;
            case R.id.tv_reset:
                //重置密码
                final String pwd = pwdInput.getText().toString().trim();
                final String code = codeInput.getText().toString().trim();

                // Checks run in the order account, password, code, and only the first missing
                // value is reported as a toast.
                if (CommonUtils.isEmpty(account)) {
                    showToastSafe(R.string.forget_phone_empty, Toast.LENGTH_SHORT);
                    return;
                }
                if (CommonUtils.isEmpty(pwd)) {
                    showToastSafe(R.string.login_pwd_empty, Toast.LENGTH_SHORT);
                    return;
                }
                if (CommonUtils.isEmpty(code)) {
                    showToastSafe(R.string.forget_code_empty, Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog is dismissed in both callbacks, before the toast on success and after
                // it on failure.
                showScreenDialog();
                // The new password is sent as the CommonUtils.MD5 value together with the account
                // and code.
                String md5Pwd = CommonUtils.MD5(pwd);
                PwdResetParam param = new PwdResetParam(account, md5Pwd, code);
                RequestManager.getInstance().send(new RequestBuilder(activity, "https://open.example/app/resetPass", DMSResponse.class, RequestFactory.PwdResetRequest.setParams(param), new ResultCallback<DMSResponse>() {
                    @Override
                    public void onResult(DMSResponse result) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(R.string.forget_reset_success);
                        //保存账号，清空已保存的密码
                        Account acc = new Account();
                        acc.acc = account;
                        acc.pwd = "";
                        AccountStore.getInstance(app).update(acc);
                        finish();
                    }

                    @Override
                    public void onResultError(String exception, String code) {
                        // Failure leaves all fields as typed so the user can retry, and the saved
                        // account is not touched.
                        ToastUtils.showErrorShortToast(exception);
                        dismissLoadingDialog();
                    }
                }));
                break;
            // The code request needs only the account; the countdown starts only after the server
            // reports success, so a failed request leaves the button usable.
            case R.id.tv_code://重获验证码
                if (CommonUtils.isEmpty(account)) {
                    accountLayout.setError(getString(R.string.forget_phone_empty));
                    accountLayout.setErrorEnabled(true);
                    return;
                }
                // Accounts shorter than 8 characters are rejected before any request; a 7-digit
                // entry, for example, shows the format error.
                if (account.length() < 8) {
                    accountLayout.setError(getString(R.string.forget_phone_error));
                    accountLayout.setErrorEnabled(true);
                    return;
                }
                showScreenDialog(getString(R.string.forget_gain_code));
                RequestManager.getInstance().send(new RequestBuilder(activity, "https://open.example/app/validCode", RequestFactory.ValidCodeRequest.setParams(new ValidCodeParam(account)), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(R.string.forget_sms_code);
                        // The countdown sleeps for a minute, so it runs on the cached thread pool
                        // rather than the UI thread; only handler messages reach the views.
                        ThreadPoolManager.addTaskToCachedTp(() -> countdown());
                    }

                    /**
                     * @Description: 倒计时方法，每秒通知界面刷新
                     */
                    private void countdown() {
                        // Each pass posts message 2 before sleeping and decrementing, so starting
                        // from 60 the button shows 60 down to 1, and message 1 restores it after
                        // about 60 seconds. An interrupted sleep is only printed, so the countdown
                        // continues.
                        while (countdownSeconds != 0) {
                            handler.sendEmptyMessage(2);
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            countdownSeconds--;
                        }
                        // 重置时间
                        countdownSeconds = 60;
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onResultError(String exception, String code) {
                        dismissLoadingDialog();
                        showErrorToastSafe(exception);
                    }
                }));
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 用于更新验证码倒计时
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        // Message 1 re-enables the code button with its normal label and colour; message 2
        // disables it and shows the remaining seconds followed by the regain suffix, e.g. 45 plus
        // that string.
        switch (msg.what) {
            case 1:
                codeButton.setClickable(true);
                codeButton.setText(R.string.forget_gain_code);
                codeButton.setBackgroundColor(getResources().getColor(R.color.green));
                break;
            case 2:
                codeButton.setClickable(false);
                codeButton.setText(countdownSeconds + getString(R.string.forget_regain_code));
                codeButton.setBackgroundColor(getResources().getColor(R.color.green_transparent_50));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化按钮状态
     */
    private void updateResetButton() {
        String account = accountInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Trimmed lengths are used, so whitespace-only input counts as empty and keeps the button
        // dimmed and unclickable.
        if (account.length() == 0 || code.length() == 0 || pwd.length() == 0) {
            resetButton.setBackgroundColor(getResources().getColor(R.color.green_transparent_50));
            resetButton.setClickable(false);
            return;
        }
        resetButton.setBackgroundColor(getResources().getColor(R.color.green));
        resetButton.setClickable(true);
    }

    class PwdWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the account error is cleared, since it is the only field error this screen
            // sets.
            accountLayout.setErrorEnabled(false);
            updateResetButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
