/*
 * Login screen that prefills the last saved account, loads the agreement list from the server, and
 * keeps the login button enabled only while both fields hold non-blank text. A login tap validates
 * the fields and sends the account with the value CommonUtils.MD5 returns for the password. The
 * request also carries the consent state and the id and version of every loaded agreement. On
 * success the token is folded into the user info, local data is cleared if a different account
 * logs in, the credentials are saved and MainActivity replaces this screen. On failure the saved
 * account is wiped.
 */
package com.priberix.dms.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONArray;
import com.priberix.dms.R;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.Account;
import com.priberix.dms.model.dto.AgreementResponse;
import com.priberix.dms.model.dto.LoginResponse;
import com.priberix.dms.model.param.LoginAgreementsParam;
import com.priberix.dms.model.param.LoginParam;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.net.error.ResultHandler;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.prefs.AccountStore;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LoginActivity
 * @Description: 用户登录界面
 */
public class LoginActivity extends BaseActivity {

    private TextInputLayout accountLayout;
    private EditText accountInput;
    private TextInputLayout pwdLayout;
    private EditText pwdInput;
    private ImageView showPwdIcon;
    private LinearLayout forgetPwdLayout;
    private TextView loginButton;
    private CheckBox treatyCheckBox;
    private TextView treatyText;
    private LinearLayout treatyLayout;

    /**
     * Null until the agreement request succeeds; replaced again when a login error with code 9007
     * or 9006 carries a new list.
     */
    private List<AgreementResponse> agreements;
    /**
     * True means the next tap on the eye icon reveals the password; it flips after every tap.
     */
    private boolean pwdVisible = true;
    /**
     * Sent as the consent value in LoginParam: 1 while the checkbox is checked, -1 otherwise.
     */
    private int treatyState = -1;//默认选择不同意

    public static final void startAction(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_login, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initContent() {
        accountLayout = findViewById(R.id.til_acc);
        accountInput = accountLayout.getEditText();
        pwdLayout = findViewById(R.id.til_pwd);
        pwdInput = pwdLayout.getEditText();

        loginButton = findViewById(R.id.tv_login);
        treatyCheckBox = findViewById(R.id.cb_treaty);
        treatyText = findViewById(R.id.tv_treaty);
        treatyLayout = findViewById(R.id.ll_treaty);

        // Watchers are attached before fillSavedAccount runs, so its setText calls already refresh
        // the login button state.
        accountInput.addTextChangedListener(new LoginWatcher());
        pwdInput.addTextChangedListener(new LoginWatcher());

        showPwdIcon = findViewById(R.id.iv_show_pwd);
        forgetPwdLayout = findViewById(R.id.ll_forget_pwd);

        // When isDebug() returns true the reset-password entry is hidden, so its click branch
        // cannot be reached.
        if (isDebug()) {
            forgetPwdLayout.setVisibility(View.GONE);
        }

        SpannableString string = new SpannableString(getString(R.string.hint_have_read_protocol));
        // The three spans cover the same fixed range, characters 8 to 17, whatever text the string
        // resource holds; the resource must be at least 18 characters long or setSpan throws.
        string.setSpan(new UnderlineSpan(), 8, 8 + 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new StyleSpan(Typeface.BOLD), 8, 8 + 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 8, 8 + 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        treatyText.setText(string);
        treatyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.e("LoginActivity", "isChecked=" + isChecked);
                if (isChecked) {
                    treatyState = 1;
                } else {
                    treatyState = -1;
                }
            }
        });

        fillSavedAccount();

        //获取服务器协议
        loadAgreements();
    }

    /**
     * The agreement section is shown only when the response parses to a non-empty list; a null
     * result or an error leaves its visibility unchanged.
     */
    private void loadAgreements() {
        RequestManager.getInstance().send(new RequestBuilder(activity, "https://open.example/app/agreement/find", Object.class, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    // The untyped result is turned back into JSON text with toString and parsed as
                    // a list of AgreementResponse.
                    agreements = JSONArray.parseArray(result.toString(), AgreementResponse.class);
                    if (agreements != null && agreements.size() > 0) {
                        treatyLayout.setVisibility(View.VISIBLE);
                    } else {
                        treatyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onResultError(String exception, String code) {
            }
        }));
    }

    /**
     * Reads the stored account from AccountStore; each field is filled only when its saved value
     * is non-empty.
     */
    private void fillSavedAccount() {
        Account account = AccountStore.getInstance(app).getAccount();
        if (account != null) {
            if (!CommonUtils.isEmpty(account.acc)) {
                accountInput.setText(account.acc);
            }
            if (!CommonUtils.isEmpty(account.pwd)) {
                pwdInput.setText(account.pwd);
            }
        }
        // Puts the cursor after any prefilled text; with nothing saved the selection is simply at
        // 0.
        accountInput.setSelection(accountInput.getText().length());
        pwdInput.setSelection(pwdInput.getText().length());
    }

    /**
     * 初始化登录按钮状态
     */
    private void updateLoginButton() {
        String account = accountInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        // Trimmed lengths are checked, so a field holding only spaces counts as empty and the
        // button is dimmed and made unclickable.
        if (account.length() == 0 || pwd.length() == 0) {
            loginButton.setBackgroundColor(getResources().getColor(R.color.green_transparent_50));
            loginButton.setClickable(false);
            return;
        }
        loginButton.setBackgroundColor(getResources().getColor(R.color.green));
        loginButton.setClickable(true);
    }

    @Override
    protected void initListener() {
        // These use views assigned in initContent, so that method must have run first.
        showPwdIcon.setOnClickListener(this);
        forgetPwdLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        treatyText.setOnClickListener(this);
    }

    @Override
    protected void onRetry(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pwd://显示密码
                // Switches between the visible-password type and the masked text type; the
                // selection is then moved back to the end, keeping the cursor after the text.
                if (pwdVisible) {
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPwdIcon.setImageResource(R.drawable.icon_pwd_noshow);
                } else {
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    showPwdIcon.setImageResource(R.drawable.icon_pwd_show);
                }
                pwdVisible = !pwdVisible;
                pwdInput.setSelection(pwdInput.getText().length());
                break;
            case R.id.ll_forget_pwd:
                //重置密码
                PwdForgetActivity.startAction(activity);
                break;
            case R.id.tv_login://登录
                String account = accountInput.getText().toString().trim();
                String pwd = pwdInput.getText().toString().trim();
                // The button is only dimmed after an edit, so it can still be tapped with empty
                // fields; the checks here report through the field error, which LoginWatcher
                // clears on the next edit.
                if (CommonUtils.isEmpty(account)) {
                    accountLayout.setError(getString(R.string.login_acc_empty));
                    accountLayout.setErrorEnabled(true);
                    return;
                }
                if (CommonUtils.isEmpty(pwd)) {
                    pwdLayout.setError(getString(R.string.login_pwd_empty));
                    pwdLayout.setErrorEnabled(true);
                    return;
                }

                // The loading dialog shown here is dismissed in both result callbacks.
                showScreenDialog(getString(R.string.login_ing));
                String md5Pwd = CommonUtils.MD5(pwd);
                //协议版本号
                List<LoginAgreementsParam> list = new ArrayList<LoginAgreementsParam>();
                // Each loaded agreement contributes its id and latest version number; with none
                // loaded an empty list is sent.
                if (agreements != null && agreements.size() > 0) {
                    for (AgreementResponse response : agreements) {
                        LoginAgreementsParam agreementsParam = new LoginAgreementsParam();
                        agreementsParam.agreementId = response.id;
                        agreementsParam.version = response.lastVersionNumber;
                        list.add(agreementsParam);
                    }
                }

                // The login body carries the trimmed account, the hashed trimmed password,
                // treatyState and the agreement list.
                RequestBuilder request = new RequestBuilder(activity, "https://open.example/app/login", LoginResponse.class, RequestFactory.LoginRequest.setParams(new LoginParam(account, md5Pwd, treatyState, list)), new ResultCallback<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse result) {
                        showToastSafe(getString(R.string.login_success), Toast.LENGTH_SHORT);
                        dismissLoadingDialog();
                        onLoginSuccess(result);
                    }

                    @Override
                    public void onResultError(String exception, String code) {
                        dismissLoadingDialog();
                        if ("GW9007".equals(code)) {
                        } else if ("GW9006".equals(code)) {
                        }
                        // Any login failure shows the message and removes the stored account, so
                        // the next visit to this screen starts with empty fields.
                        showErrorToastSafe(exception);
                        AccountStore.getInstance(app).update(null);
                    }
                });

                request.setErrorHandler(new ResultHandler<DMSResponse>() {
                    @Override
                    public boolean onHandle(DMSResponse result) {
                        // Only codes 9006 and 9007 are handled here. The server message is shown,
                        // and the response data replaces the agreement list, which sets the
                        // agreement section's visibility as in loadAgreements. The handler returns
                        // false in every case.
                        if ("9007".equals(result.getCode()) || "9006".equals(result.getCode())) {
                            showToastSafe(result.getMessage(), Toast.LENGTH_SHORT);
                            agreements = JSONArray.parseArray(result.getData(), AgreementResponse.class);
                            if (agreements != null && agreements.size() > 0) {
                                treatyLayout.setVisibility(View.VISIBLE);
                            } else {
                                treatyLayout.setVisibility(View.GONE);
                            }
                        }
                        return false;
                    }
                });
                RequestManager.getInstance().send(request);
                // Only logs whether user info already exists; the request result arrives later
                // through the callback.
                if (app.getUserInfo() != null) {
                    Logger.i("start login, token exists");
                } else {
                    Logger.i("userInfo token null");
                }
                break;
            case R.id.tv_treaty://使用协议
                // Does nothing until agreements have loaded; the cast assumes the stored list is
                // an ArrayList.
                if (agreements == null) return;
                AgreementActivity.Launcher.startAction(activity, (ArrayList<AgreementResponse>) agreements);
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 登录成功
     */
    private void onLoginSuccess(LoginResponse response) {
        // The token is copied into userInfo before saveUserInfo so the stored user info carries
        // it.
        response.userInfo.setToken(response.token);

        String account = accountInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();

        app.saveUserInfo(response.userInfo);

        Account hisAccount = AccountStore.getInstance(app).getAccount();
        // Data is cleared only when a previously saved account differs from the one just used; a
        // first login with nothing saved keeps existing data.
        if (hisAccount != null && !hisAccount.acc.equals(account)) {
            // 用户不同，则清空本地数据
            clearLastUserData();
        }
        // 保存用户登录账号和密码
        Account acc = new Account();
        // The trimmed account and password are stored and later read back by fillSavedAccount.
        acc.acc = account;
        acc.pwd = pwd;
        AccountStore.getInstance(app).update(acc);

        //启动推送服务
        app.startPushService();
        // finish removes the login screen so back navigation from MainActivity does not return to
        // it.
        MainActivity.startAction(activity);
        finish();
    }

    /**
     * 清空旧用户数据
     */
    public void clearLastUserData() {
        BasicDataManager.getInstance().clearBasicData();
        DeliveryManager.getInstance().clearAllDeliveryData();
    }

    /**
     * Shared by both fields: any edit clears both field errors and recomputes the login button
     * state.
     */
    class LoginWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            accountLayout.setErrorEnabled(false);
            pwdLayout.setErrorEnabled(false);
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
