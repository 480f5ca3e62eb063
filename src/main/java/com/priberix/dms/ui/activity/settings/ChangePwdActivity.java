/*
 * Lets a signed-in user change their password. Each of the three TextInputLayout fields gets its
 * own PwdTextWatcher; any edit clears every error and recomputes whether submit looks enabled. On
 * submit, the trimmed values are checked in order (old, new and confirm lengths, then new equals
 * confirm), and both passwords are sent as MD5 hashes through RequestManager. On success the
 * stored password for the current account is blanked and the app logs out, and on failure the
 * server message is toasted.
 */
package com.priberix.dms.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.R;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.prefs.AccountStore;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.model.Account;
import com.priberix.dms.model.param.PwdUpdateParam;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.ui.base.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePwdActivity extends BaseActivity {

    private TextInputLayout oldPwdLayout;
    private EditText oldPwdInput;

    private TextInputLayout newPwdLayout;
    private EditText newPwdInput;

    private TextInputLayout confirmPwdLayout;
    private EditText confirmPwdInput;

    private TextView submitButton;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_pwd_change, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.change_title);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initContent() {
        oldPwdLayout = findViewById(R.id.til_old);
        newPwdLayout = findViewById(R.id.til_new);
        confirmPwdLayout = findViewById(R.id.til_renew);
        submitButton = findViewById(R.id.tv_submit);

        // Each EditText comes from inside its TextInputLayout, so every layout in
        // activity_pwd_change must wrap one, or the listener calls below fail.
        oldPwdInput = oldPwdLayout.getEditText();
        newPwdInput = newPwdLayout.getEditText();
        confirmPwdInput = confirmPwdLayout.getEditText();

        // The watchers are separate instances, but each one clears the errors on all three
        // layouts, not only the layout of its own field.
        oldPwdInput.addTextChangedListener(new PwdTextWatcher());
        newPwdInput.addTextChangedListener(new PwdTextWatcher());
        confirmPwdInput.addTextChangedListener(new PwdTextWatcher());
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener, and onClick reacts only to the tv_submit id.
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onRetry(int type) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // Trimming means outer spaces do not count, so " abc12 " is treated as "abc12" (5
            // chars) and rejected by validateLength.
            String oldPwd = oldPwdInput.getText().toString().trim();
            String newPwd = newPwdInput.getText().toString().trim();
            String confirmPwd = confirmPwdInput.getText().toString().trim();
            // Checks stop at the first failing field, so a tap marks at most one new error.
            if (validateLength(oldPwd, oldPwdLayout)) {
                return;
            }

            if (validateLength(newPwd, newPwdLayout)) {
                return;
            }

            if (validateLength(confirmPwd, confirmPwdLayout)) {
                return;
            }

            // A mismatch is reported on the new-password field, not the confirmation field.
            if (!newPwd.equals(confirmPwd)) {
                newPwdLayout.setError(getString(R.string.change_inconformity));
                newPwdLayout.setErrorEnabled(true);
                return;
            }

            // Hashes are computed only after every check passes, and only the hashes go into
            // PwdUpdateParam.
            String oldMD5Pwd = CommonUtils.MD5(oldPwd);
            String newMD5Pwd = CommonUtils.MD5(newPwd);

            // The loading dialog opened here is closed in both onResult and onResultError.
            showScreenDialog();
            RequestManager.getInstance().send(
                    new RequestBuilder(
                            activity,
                            "https://open.store.example/app/updatePass",
                            DMSResponse.class,
                            RequestFactory.PwdUpdateRequest.setParams(new PwdUpdateParam(oldMD5Pwd, newMD5Pwd)),
                            new ResultCallback<DMSResponse>() {
                                @Override
                                public void onResult(DMSResponse response) {
                                    dismissLoadingDialog();
                                    ToastUtils.showShortToast(R.string.change_success);

                                    // 修改成功，清除本地保存的密码
                                    Account account = new Account();
                                    // Only acc is copied from the stored account into the new
                                    // Account before it is saved with an empty pwd.
                                    account.acc = AccountStore.getInstance(app).getAccount().acc;
                                    account.pwd = "";
                                    AccountStore.getInstance(app).update(account);

                                    // Logging out after the saved password is blanked means the
                                    // next sign-in must use the new password.
                                    CommonUtils.appLogout();
                                }

                                @Override
                                public void onResultError(String message, String code) {
                                    dismissLoadingDialog();
                                    ToastUtils.showErrorShortToast(message);
                                }
                            }));
        }
    }

    /**
     * Returns true when the value is invalid, the reverse of what the name suggests: a 5-char or
     * 13-char value sets the error and returns true, and a value of 6 to 12 chars returns false.
     */
    private boolean validateLength(String str, TextInputLayout til) {
        if (str.length() < 6 || str.length() > 12) {
            til.setError(getString(R.string.change_pwd_length));
            til.setErrorEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * All three trimmed fields must be non-empty for the green, clickable state; a field holding
     * only spaces counts as empty.
     */
    private void updateSubmitButton() {
        if (oldPwdInput.getText().toString().trim().length() != 0
                && newPwdInput.getText().toString().trim().length() != 0
                && confirmPwdInput.getText().toString().trim().length() != 0) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.green));
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundColor(getResources().getColor(R.color.green_transparent_50));
            submitButton.setClickable(false);
        }
    }

    /**
     * An inner (non-static) class, so it can reach the activity's layouts and updateSubmitButton
     * directly.
     */
    class PwdTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any keystroke in any field clears all three errors, so a stale message disappears as
            // soon as the user edits.
            oldPwdLayout.setErrorEnabled(false);
            newPwdLayout.setErrorEnabled(false);
            confirmPwdLayout.setErrorEnabled(false);
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
