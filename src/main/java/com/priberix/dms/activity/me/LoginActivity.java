/*
 * Takes an account and password, sends the password as an MD5 hash together with the
 * user-agreement list and an acceptance flag, and on success stores the login info and account,
 * then opens the main screen. On each resume it refills saved credentials and fetches the current
 * agreements; whether any exist decides if the agreement checkbox row is shown. The agreements
 * field is shared by that fetch, by the login error handler, which can replace it for codes 9006
 * and 9007, and by the link that opens the agreement text. A text watcher on both fields keeps the
 * login button's colour and clickability in step with their contents.
 */
package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.alibaba.fastjson.JSONArray;
import com.priberix.dms.R;
import com.priberix.dms.activity.AgreementActivity;
import com.priberix.dms.activity.MainActivity;
import com.priberix.dms.cache.DeliveryCache;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.util.Logger;
import com.priberix.dms.data.BasicDataManager;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.handler.ErrorHandler;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.storage.AccountStore;
import com.priberix.dms.storage.PreferenceHelper;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.model.Account;
import com.priberix.dms.model.DMSResponse;
import com.priberix.dms.model.dto.AgreementResponse;
import com.priberix.dms.model.dto.LoginInfo;
import com.priberix.dms.model.dto.LoginResponse;
import com.priberix.dms.model.param.LoginAgreementsParam;
import com.priberix.dms.model.param.LoginParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    private TextInputLayout accountLayout;
    private TextInputLayout passwordLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginButton;

    private ImageView showPwdIcon;
    private LinearLayout forgetPwdLayout;

    private CheckBox treatyCheckBox;
    private TextView treatyText;
    private LinearLayout treatyLayout;

    /**
     * True while the password field masks its text; each tap on the eye icon flips it.
     */
    private boolean pwdHidden = true;

    /**
     * Acceptance flag sent with the login: 1 while the checkbox is checked, -1 otherwise,
     * including before it is ever touched.
     */
    private int treatyState = -1;
    /**
     * Latest agreement list from the server. It is null until a fetch returns and is refreshed on
     * every resume.
     */
    private List<AgreementResponse> agreements;


    public final static void startAction(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_login, null);
    }

    @Override
    protected void loadData(int userVisibleHint) {
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void registerObservers() {
    }


    @Override
    protected void initViews() {
        accountLayout = (TextInputLayout) findViewById(R.id.til_acc);
        // Text is read from the EditText inside each TextInputLayout, while errors are shown on
        // the wrapper.
        accountInput = accountLayout.getEditText();
        passwordLayout = (TextInputLayout) findViewById(R.id.til_pwd);
        passwordInput = passwordLayout.getEditText();
        loginButton = (TextView) findViewById(R.id.tv_login);
        treatyCheckBox = (CheckBox) findViewById(R.id.cb_treaty);
        treatyText = (TextView) findViewById(R.id.tv_treaty);
        treatyLayout = (LinearLayout) findViewById(R.id.ll_treaty);

        accountInput.addTextChangedListener(new TextChangeWatcher());
        passwordInput.addTextChangedListener(new TextChangeWatcher());

        showPwdIcon = (ImageView)findViewById(R.id.iv_show_pwd);
        forgetPwdLayout = (LinearLayout)findViewById(R.id.ll_forget_pwd);

        // The string has 18 characters. Offsets 8 to 18 cover its last ten, the agreement name,
        // which get underline, bold and green so they read as a link.
        SpannableString spannableString = new SpannableString("我已经阅读并同意星河配送平台用户协议");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.green));
        spannableString.setSpan(underlineSpan, 8, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(styleSpan, 8, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 8, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        treatyText.setText(spannableString);

        treatyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.e("LoginActivity", "isChecked="+isChecked);
                if(isChecked){
                    treatyState = 1;
                }else{
                    treatyState = -1;
                }
            }
        });
    }

    /**
     * Shared by both inputs. Any edit hides both error messages, since either change may settle
     * the complaint, and rechecks the button.
     */
    class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            accountLayout.setErrorEnabled(false);
            passwordLayout.setErrorEnabled(false);
            refreshLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The button is green and clickable only when both trimmed fields are non-empty. For example,
     * a password of only spaces trims to empty and sets the 50% transparent green.
     */
    private void refreshLoginButton() {
        if (accountInput.getText().toString().trim().length() != 0
                && passwordInput.getText().toString().trim().length() != 0) {
            loginButton.setBackgroundColor(getResources().getColor(R.color.green));
            loginButton.setClickable(true);
        } else {
            loginButton.setBackgroundColor(getResources().getColor(R.color.green_transparent_50));
            loginButton.setClickable(false);
        }
    }

    /**
     * Fetches the agreement list on every onResume and parses response.toString() as a JSON array
     * of AgreementResponse. A null response leaves the old list and the row's visibility
     * untouched. An error only dismisses any dialog.
     */
    private void initToolbar() {
        ApiRequest request = new ApiRequest(activity, ApiEndpoints.agreements.url, Object.class, new ResultCallback<Object>() {
            @Override
            public void onResult(Object response) {
                if(response != null) {
                    Logger.e("LoginActivity", response.toString());
                    agreements = JSONArray.parseArray(response.toString(), AgreementResponse.class);
                    if(agreements!=null && agreements.size()>0){
                        treatyLayout.setVisibility(View.VISIBLE);
                    }else{
                        treatyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onResultError(String msg, String code) {
                dismissDialog();
            }
        });
        RequestManager.getInstance().send(request);

    }

    /**
     * Clears data kept for the previous account: basic data, cached delivery tasks and the task
     * upload counter. handleLoginSuccess calls it only when the account name changes.
     */
    public void clearLastUserData() {
        // 清空基础数据信息
        BasicDataManager.getInstance().clearBasicData();
        // 清空本地保留任务列表
        DeliveryCache.getInstance().clearAllDeliveryData();
        // 清空任务上传计数
        PreferenceHelper.saveInt("task.upload.count", 0);
    }

    /**
     * Prefills from the stored account, leaving a field as it is when its saved value is empty.
     * Both cursors are then moved to the end of whatever text the fields hold.
     */
    private void fillSavedAccount() {
        Account account = AccountStore.getInstance(app).getAccount();
        if (account != null) {
            if (!AppUtils.isEmpty(account.acc)) {
                accountInput.setText(account.acc);
            }
            if (!AppUtils.isEmpty(account.pwd)) {
                passwordInput.setText(account.pwd);
            }
        }
        accountInput.setSelection(accountInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    protected void initData() {
        showPwdIcon.setOnClickListener(this);
        forgetPwdLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        treatyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_show_pwd:
                // The visible-password type shows plain text; restoring TYPE_CLASS_TEXT with the
                // password variation masks it again.
                if(pwdHidden){
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPwdIcon.setImageResource(R.drawable.icon_pwd_noshow);
                }else{
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPwdIcon.setImageResource(R.drawable.icon_pwd_show);
                }
                pwdHidden = !pwdHidden;
                // Puts the cursor back at the end after the input type change.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.ll_forget_pwd:
                PwdForgetActivity.startAction(activity);
                break;
            case R.id.tv_treaty:
                // Passes the latest list, which is still null if no fetch has completed.
                AgreementActivity.companion.startAction(activity, (ArrayList) agreements);
                break;
            case R.id.tv_login:
                String acc = accountInput.getText().toString().trim();
                String pwd = passwordInput.getText().toString().trim();
                // The account is checked before the password, so only the first empty field gets
                // an error; the watcher clears it on the next edit.
                if (AppUtils.isEmpty(acc)) {
                    accountLayout.setError(getString(R.string.login_acc_empty));
                    accountLayout.setErrorEnabled(true);
                } else if (AppUtils.isEmpty(pwd)) {
                    passwordLayout.setError(getString(R.string.login_pwd_empty));
                    passwordLayout.setErrorEnabled(true);
                } else {
                    showDialog(getString(R.string.login_ing));
                    // Only the hash of the trimmed password goes into the request.
                    String MD5Pwd = AppUtils.MD5(pwd);
                    // Each agreement is echoed as its id and latest version number. With no
                    // agreements loaded, the list is sent empty.
                    List<LoginAgreementsParam> agreementsParams = new ArrayList<LoginAgreementsParam>();
                    if(agreements != null && agreements.size()>0) {
                        for (AgreementResponse item : agreements) {
                            LoginAgreementsParam param = new LoginAgreementsParam();
                            param.agreementId = item.id;
                            param.version = item.lastVersionNumber;
                            agreementsParams.add(param);
                        }
                    }
                    // treatyState is sent as it stands, so an unchecked box sends -1.
                    LoginParam param = new LoginParam(acc, MD5Pwd, treatyState, agreementsParams);
                    ApiRequest request = new ApiRequest(activity, ApiEndpoints.login.url, LoginResponse.class, ApiEndpoints.login.setParams(param), new ResultCallback<LoginResponse>() {
                        @Override
                        public void onResult(LoginResponse response) {
                            showToastSafe(getString(R.string.login_success), Toast.LENGTH_SHORT);
                            dismissDialog();
                            handleLoginSuccess(response);
                        }

                        @Override
                        public void onResultError(String msg, String code) {
                            dismissDialog();
                            showToastSafe(msg, Toast.LENGTH_SHORT);
                            // The stored account is updated with null on every login error.
                            AccountStore.getInstance(app).update(null);
                        }
                    });
                    request.setErrorHandler(new ErrorHandler<DMSResponse>() {
                        @Override
                        public boolean onHandle(DMSResponse response) {
                            // Codes 9006 and 9007 carry an agreement list in the data field. For
                            // them the message is shown, the list replaced, and the checkbox row
                            // shown or hidden to match. Other codes are ignored here, and the
                            // handler returns false in every case.
                            if("9007".equals(response.getCode()) || "9006".equals(response.getCode())){
                                showToastSafe(response.getResult(), Toast.LENGTH_SHORT);
                                agreements = JSONArray.parseArray(response.getData(), AgreementResponse.class);
                                if(agreements!=null && agreements.size()>0){
                                    treatyLayout.setVisibility(View.VISIBLE);
                                }else{
                                    treatyLayout.setVisibility(View.GONE);
                                }
                            }
                            return false;
                        }
                    });
                    RequestManager.getInstance().send(request);
                    // Logs the token of the login info the app holds when the request is handed to
                    // RequestManager, or notes that there is none.
                    if (app.getLoginInfo() != null) {
                        Logger.i("start login, token:" + app.getLoginInfo().getToken());
                    } else {
                        Logger.i("user token null");
                    }
                }
                break;

        }
    }


    /**
     * Runs after the success toast and the dialog dismissal; a null response ends it. app.setUser
     * must come before saveOrUpdate, which persists app.getLoginInfo(). The stored account must
     * also be compared before update(temp) overwrites it, or a change of account would never be
     * detected.
     */
    private void handleLoginSuccess(LoginResponse response) {
        if (response == null) {
            return;
        }
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // 保存配置
        app.setUser(response.user);
        saveOrUpdate(app.getLoginInfo());
        // 清空上个账号的本地数据
        if(AccountStore.getInstance(app).getAccount() != null
                && !AccountStore.getInstance(app).getAccount().acc .equals(account)){
            clearLastUserData();
        }
        // 保存账号密码
        Account temp = new Account();
        temp.acc = account;
        temp.pwd = password;
        AccountStore.getInstance(app).update(temp);
        // Then announces the login by broadcast, starts the push service, opens the main screen
        // and closes this one.
        sendBroadcast(new Intent("com.priberix.dms.action.login.success"));
        // 启动长链接
        app.startPushService();
        MainActivity.startAction(activity);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //处理自动填写账号和密码
        fillSavedAccount();
        initToolbar();
    }

    /**
     * Upserts the login info keyed by loginId. If any row has that id, the first row receives the
     * profile fields and token from test, and updateAll writes them to every row with that id.
     * Otherwise test is saved as a new row.
     */
    public static void saveOrUpdate(LoginInfo test){
        List<LoginInfo> allTestCounters = LoginInfo.where("loginId = ?", test.getLoginId()).find(LoginInfo.class);
        if (allTestCounters != null && allTestCounters.size() > 0) {
            allTestCounters.get(0).setEmpno(test.getEmpno());
            allTestCounters.get(0).setIconImage(test.getIconImage());
            allTestCounters.get(0).setNickname(test.getNickname());
            allTestCounters.get(0).setPhone(test.getPhone());
            allTestCounters.get(0).setRealName(test.getRealName());
            allTestCounters.get(0).setToken(test.getToken());
            allTestCounters.get(0).setVerify(test.getVerify());
            allTestCounters.get(0).setVerifyRemark(test.getVerifyRemark());
            allTestCounters.get(0).setUserId(test.getUserId());
            allTestCounters.get(0).updateAll("loginId = ?", test.getLoginId());
        } else {
            test.save();
        }
    }

}
