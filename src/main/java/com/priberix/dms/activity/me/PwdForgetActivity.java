/*
 * Implements a password reset form with phone, SMS code and new password fields. A text watcher on
 * each field clears the phone error and recomputes whether submit is enabled. The get-code button
 * validates the phone and sends a VALID_CODE request. On success, a background thread posts one
 * message per second to `mainHandler`, and `dispatchMessage` turns each into countdown text on the
 * button, then restores it. Submit checks all fields, hashes the password with `AppUtils.MD5` and
 * sends PWD_RESET. On success it saves an account holding the phone and an empty password, then
 * finishes. `initViews` must run before `initData`, which uses the views it finds.
 */
package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.db.AccountDao;
import com.priberix.dms.model.Account;
import com.priberix.dms.model.DMSResponse;
import com.priberix.dms.model.param.PwdResetParam;
import com.priberix.dms.model.param.ValidCodeParam;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;

public class PwdForgetActivity extends BaseActivity {

    private TextInputLayout codeLayout;
    private EditText codeInput;
    private TextInputLayout phoneLayout;
    private TextInputLayout pwdLayout;
    private EditText pwdInput;
    private EditText phoneInput;
    /**
     * True means the next toggle tap will reveal the password.
     */
    private boolean isShowPwd = true;
    private ImageView showPwdToggle;
    private TextView submitButton;
    /**
     * Seconds left before the code can be requested again. The countdown thread decrements it and
     * resets it to 60, while `dispatchMessage` on the main thread reads it for the button text.
     */
    private int countdown = 60;
    private TextView getCodeButton;

    /**
     * One instance is attached to each of the three fields, so editing any of them clears the
     * phone error and re-evaluates submit.
     */
    class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneLayout.setErrorEnabled(false);
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Submit is clickable only when all three trimmed fields are non-empty. A password of only
     * spaces counts as empty and keeps submit dimmed.
     */
    private void updateSubmitButton() {
        if (phoneInput.getText().toString().trim().length() == 0 ||
                codeInput.getText().toString().trim().length() == 0 ||
                pwdInput.getText().toString().trim().length() == 0) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.green_transparent_50));
            submitButton.setClickable(false);
        } else {
            submitButton.setBackgroundColor(getResources().getColor(R.color.green));
            submitButton.setClickable(true);
        }
    }

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, PwdForgetActivity.class));
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_pwd_forget, null);
    }

    @Override
    protected void loadData(int which) {

    }

    @Override
    protected void dispatchMessage(Message msg) {
        // Message 2 is sent by the countdown thread on each tick and message 1 once it ends. Other
        // codes are ignored.
        switch (msg.what) {
            // countdown tick
            case 2:
                getCodeButton.setClickable(false);
                // For example, a countdown of 45 shows "45" followed by the `forget_regain_code`
                // text.
                getCodeButton.setText(countdown + getString(R.string.forget_regain_code));
                getCodeButton.setBackgroundColor(getResources().getColor(R.color.green_transparent_50));
                break;
            // countdown finished
            case 1:
                getCodeButton.setClickable(true);
                getCodeButton.setText(R.string.forget_gain_code);
                getCodeButton.setBackgroundColor(getResources().getColor(R.color.green));
                break;
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.forget_title));
    }

    @Override
    protected void registerObservers() {

    }

    @Override
    protected void initViews() {
        setupSlashLayout(1, R.id.linForgetPwd);
        phoneLayout = (TextInputLayout) findViewById(R.id.til_phone);
        codeLayout = (TextInputLayout) findViewById(R.id.til_code);
        pwdLayout = (TextInputLayout) findViewById(R.id.til_pwd);
        // The three EditTexts come from their `TextInputLayout`s, so error display goes through
        // the layouts while text is read from these fields.
        phoneInput = phoneLayout.getEditText();
        codeInput = codeLayout.getEditText();
        pwdInput = pwdLayout.getEditText();

        phoneInput.addTextChangedListener(new TextChangeWatcher());
        codeInput.addTextChangedListener(new TextChangeWatcher());
        pwdInput.addTextChangedListener(new TextChangeWatcher());

        showPwdToggle = (ImageView) findViewById(R.id.iv_show_pwd);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
    }

    @Override
    protected void initData() {
        // Clicks on the toggle, submit and get-code views go to `onClick` below.
        showPwdToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // Submit starts non-clickable until the watchers see all three fields filled.
        submitButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // The phone is read once for every branch and is final so the request callbacks can use
        // it.
        final String phone = phoneInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                // The first tap switches to a visible-password input type and the
                // `icon_pwd_noshow` image. The next tap returns to masked text with
                // `icon_pwd_show`.
                if (isShowPwd) {
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPwdToggle.setImageResource(R.drawable.icon_pwd_noshow);
                } else {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPwdToggle.setImageResource(R.drawable.icon_pwd_show);
                }
                isShowPwd = !isShowPwd;
                break;
            case R.id.tv_get_code: {
                // An empty phone shows the empty error and any value shorter than 11 characters
                // shows the format error. For example, 10 digits are rejected and 11 pass, and no
                // other format check is made.
                if (AppUtils.isEmpty(phone)) {
                    phoneLayout.setError(getString(R.string.forget_phone_empty));
                    phoneLayout.setErrorEnabled(true);
                    return;
                } else if (phone.length() < 11) {
                    phoneLayout.setError(getString(R.string.forget_phone_error));
                    phoneLayout.setErrorEnabled(true);
                    return;
                }
                // The progress dialog stays up until either callback dismisses it.
                showDialog(getString(R.string.forget_gain_code));
                RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.VALID_CODE.url, ApiEndpoints.VALID_CODE.setParams(new ValidCodeParam(phone, "password")),
                        new ResultCallback() {
                            @Override
                            public void onResultError(String tip, String errorCode) {
                                dismissDialog();
                                showToastSafe(tip, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResult(Object data) {
                                dismissDialog();
                                Toast.makeText(activity, R.string.forget_sms_code, Toast.LENGTH_SHORT).show();
                                // count down once a second, then re-enable the button
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        while (countdown != 0) {
                                            mainHandler.sendEmptyMessage(2);
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            countdown--;
                                        }
                                        countdown = 60;
                                        mainHandler.sendEmptyMessage(1);
                                    }
                                }).start();
                            }
                        }));
            }
            break;
            // Fields are checked in the order phone, password, code, and only the first empty one
            // is reported.
            case R.id.tv_submit: {
                String code, pwd;
                pwd = pwdInput.getText().toString().trim();
                code = codeInput.getText().toString().trim();
                if (AppUtils.isEmpty(phone)) {
                    showToastSafe(R.string.forget_phone_empty, Toast.LENGTH_SHORT);
                    return;
                } else if (AppUtils.isEmpty(pwd)) {
                    showToastSafe(R.string.login_pwd_empty, Toast.LENGTH_SHORT);
                    return;
                } else if (AppUtils.isEmpty(code)) {
                    showToastSafe(R.string.forget_code_empty, Toast.LENGTH_SHORT);
                    return;
                }
                showDialog();
                // Only the MD5 hash of the trimmed password goes into `PwdResetParam`.
                pwd = AppUtils.MD5(pwd);
                RequestManager.getInstance().send(new ApiRequest(activity,
                        ApiEndpoints.PWD_RESET.url, DMSResponse.class, ApiEndpoints.PWD_RESET.setParams(new PwdResetParam(phone, pwd, code)),
                        new ResultCallback<DMSResponse>() {
                            @Override
                            public void onResultError(String tip, String errorCode) {
                                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                                dismissDialog();
                            }

                            @Override
                            public void onResult(DMSResponse data) {
                                dismissDialog();
                                Toast.makeText(activity, R.string.forget_reset_success, Toast.LENGTH_SHORT).show();
                                // After a successful reset, an `Account` with `acc` set to the
                                // phone and `pwd` set to an empty string is passed to
                                // `AccountDao.update` before the screen closes.
                                Account account = new Account();
                                account.acc = phone;
                                account.pwd = "";
                                AccountDao.getInstance(app).update(account);
                                finish();
                            }
                        }));
            }
            break;
        }
    }
}
