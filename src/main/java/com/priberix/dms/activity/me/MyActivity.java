/*
 * Builds the "me" screen: the user's nickname and portrait, entry rows to other screens, an
 * unread-message badge, and a switch for whether the user takes orders. The switch state lives in
 * the "take.task.status" preference, which defaults to true. The screen shows the saved value at
 * once and then overwrites it with the server's value on each resume. Turning the switch on first
 * checks a user agreement and may ask the user to sign it. The screen also registers with the
 * upload task manager so it can show and dismiss a progress dialog for uploads the user starts by
 * hand.
 */
package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.priberix.dms.R;
import com.priberix.dms.activity.AgreementActivity;
import com.priberix.dms.activity.helper.TaskStatusHelper;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.DMSApp;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.data.DeliveryCache;
import com.priberix.dms.net.RequestHelper;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.api.ApiRequestFactory;
import com.priberix.dms.net.api.ApiService;
import com.priberix.dms.net.callback.ResponseObserver;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.callback.TypedSubscriber;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.retrofit.RetrofitClient;
import com.priberix.dms.upload.UploadTaskManager;
import com.priberix.dms.upload.UploadTaskObserver;
import com.priberix.dms.preference.PreferenceHelper;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.util.ClickUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.DMSResponse;
import com.priberix.dms.model.MsgCountResponse;
import com.priberix.dms.model.SchoolModel;
import com.priberix.dms.model.dto.AgreementResponse;
import com.priberix.dms.model.dto.LearningResponse;
import com.priberix.dms.model.dto.LoginInfo;
import com.priberix.dms.model.dto.PortraitInfo;
import com.priberix.dms.model.param.AgreementSignParam;
import com.priberix.dms.model.param.GetTaskStatusParam;
import com.priberix.dms.model.param.LearningParam;
import com.priberix.dms.model.param.MessageReqVO;
import com.priberix.dms.model.param.MsgCountParam;
import com.priberix.dms.widget.BadgeActionProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the click listener for every row and switch view, and as an upload observer between
 * initViews and onDestroy.
 */
public class MyActivity extends BaseActivity implements UploadTaskObserver<DMSResponse> {


    private ImageView portraitImage;
    private TextView reviewText;

    private RelativeLayout performanceLayout;
    private RelativeLayout toolsLayout;
    private RelativeLayout taskLayout;
    private RelativeLayout evaluateLayout;
    private RelativeLayout learnLayout;

    private BadgeActionProvider badgeProvider;//消息条数

    private ImageView statusImage;
    private TextView statusText;

    /**
     * Kept as a field so the anonymous click listener in the upload dialog can dismiss the dialog
     * it belongs to.
     */
    private AlertDialog uploadDialog;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, com.priberix.dms.activity.me.MyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_my, null);
    }

    @Override
    protected void loadData(int action) {
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.my_title);
    }

    @Override
    protected void registerObservers() {

    }

    /**
     * Binds the views and fills the nickname and portrait from the cached user before any network
     * reply arrives.
     */
    @Override
    protected void initViews() {
        setupSlashLayout(1, R.id.lin_mine);
        portraitImage = (ImageView) findViewById(R.id.iv_portrait);
        reviewText = (TextView) findViewById(R.id.tv_review);
        performanceLayout = (RelativeLayout) findViewById(R.id.rl_performance);
        toolsLayout = (RelativeLayout) findViewById(R.id.rl_tools);
        taskLayout = (RelativeLayout) findViewById(R.id.rl_task);
        evaluateLayout = (RelativeLayout) findViewById(R.id.rl_evaluate);
        learnLayout = (RelativeLayout) findViewById(R.id.rl_learn);

        statusText = (TextView) findViewById(R.id.tv_status);
        statusImage = (ImageView) findViewById(R.id.iv_status);
        statusText.setOnClickListener(this);
        statusImage.setOnClickListener(this);

        refreshUserInfo();

        // Registered here and unregistered in onDestroy, so upload callbacks reach only an
        // activity that is still alive.
        UploadTaskManager.getInstance().registerObserver(this);
    }

    @Override
    protected void initData() {
        portraitImage.setOnClickListener(this);
        performanceLayout.setOnClickListener(this);
        toolsLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        learnLayout.setOnClickListener(this);

        findViewById(R.id.rl_upload_monitor).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The performance and task rows need partner configs from the app. A null config means
        // they never loaded, and a flag of 0 means the feature is off; either case shows a toast
        // instead of opening the screen.
        switch (v.getId()) {
            case R.id.iv_portrait:
                MyPortraitActivity.startAction(activity);
                break;

            case R.id.rl_performance:
                if (app.getPartnerConfigs() == null) {
                    showToastSafe("网络错误，资源加载失败，请退出app重试", Toast.LENGTH_SHORT);
                    return;
                }

                // The performance row is gated by completeTaskAvailable, while the task row below
                // is gated by achievementAvailable.
                if (app.getPartnerConfigs().completeTaskAvailable == 0) {
                    showToastSafe(R.string.common_no_open_config, Toast.LENGTH_SHORT);
                    return;
                }

                NewPerformanceActivity.startAction(this);
                break;

            case R.id.rl_tools:
                MyToolsActivity.Companion.startAction(this);
                break;

            case R.id.rl_task:
                if (app.getPartnerConfigs() == null) {
                    showToastSafe("网络错误，资源加载失败，请退出app重试", Toast.LENGTH_SHORT);
                    return;
                }

                if (app.getPartnerConfigs().achievementAvailable == 0) {
                    showToastSafe(R.string.common_no_open_config, Toast.LENGTH_SHORT);
                    return;
                }

                AssignmentFinishActivity.startAction(activity);
                break;

            case R.id.rl_evaluate:
                MyEvaluate.startAction(activity);
                break;
            case R.id.rl_learn:
                openLearning();
                break;
            // The preference holds the current state. When it is false the tap will turn taking
            // orders on, so the agreement check runs first. When it is true the tap turns it off
            // directly.
            case R.id.tv_status:
            case R.id.iv_status:
                if (!PreferenceHelper.getBoolean("take.task.status", true)) {
                    initToolbar();
                    return;
                }
                switchTaskStatus();
                break;

            case R.id.rl_upload_monitor:
                // Taps that ClickUtils reports as fast within 2000 ms are ignored, so repeated
                // taps do not stack upload dialogs.
                if (!ClickUtils.isFastClick(2000L)) {
                    uploadDialog = DialogUtils.showUploadInventory(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.iv_cancel:
                                    uploadDialog.dismiss();
                                    break;
                                case R.id.tv_uploadhand:
                                    uploadDialog.dismiss();
                                    int uploadState = UploadTaskManager.getInstance().startTask();
                                    // A positive value from startTask leads to a blocking progress
                                    // dialog, which onComplete dismisses later. Zero or below is
                                    // reported as nothing left to upload.
                                    if (uploadState > 0) {
                                        showDialog(getString(R.string.inventory_in_progress_tips));
                                    } else {
                                        showToastSafe("任务已上传成功", Toast.LENGTH_SHORT);
                                    }
                                    break;
                            }
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * Upload observer callback; it closes the progress dialog opened when a manual upload started.
     */
    @Override
    public void onComplete() {
        dismissDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message, menu);
        // The provider is only set here, so it stays null until the options menu has been built.
        badgeProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_pic));

        badgeProvider.setOnClickListener(0, new BadgeActionProvider.OnBadgeClickListener() {
            @Override
            public void onClick(int index) {
                Logger.d("MyActivity", "消息中心");
                badgeProvider.explosion(MyActivity.this);
                MessageActivity.startAction(MyActivity.this);
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the singleton manager from holding this
        // activity after it is gone.
        UploadTaskManager.getInstance().unRegisterObserver(this);
        super.onDestroy();
    }

    /**
     * Upload observer error; the server message is shown as is.
     */
    @Override
    public void onError(String error, String code) {
        showToastSafe(error, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResult(DMSResponse responseObj) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes portrait and verification data on every resume. This lets changes made in the
        // portrait screen show when the user comes back. Errors are ignored and the cached user
        // stays as it is.
        ApiRequest apiRequest = new ApiRequest(this,
                ApiEndpoints.Portrait.URL, PortraitInfo.class, new ResultCallback<PortraitInfo>() {
            @Override
            public void onResult(PortraitInfo result) {
                // A missing reply or an empty icon resets the user to no icon, verify 1 and an
                // empty remark, rather than keeping stale values.
                if (result != null && !AppUtils.isEmpty(result.iconImage)) {
                    app.getUser().setIconImage(result.iconImage);
                    app.getUser().setVerify(result.verify);
                    app.getUser().setVerifyRemark(result.verifyRemark);
                } else {
                    app.getUser().setIconImage("");
                    app.getUser().setVerify(1);
                    app.getUser().setVerifyRemark("");
                }
                // The merged user is saved before the views are redrawn, so the cached copy and
                // the screen agree.
                LoginActivity.saveOrUpdate(app.getUser());
                refreshUserInfo();
            }

            @Override
            public void onResultError(String error, String code) {

            }
        });
        RequestManager.getInstance().send(apiRequest);

        loadMessageCount();
        loadTaskStatus();
        // On the first resume the menu may not exist yet, hence the null check.
        if (null != badgeProvider) {
            badgeProvider.revert();
        }
    }

    /**
     * Does nothing when the user has no icon URL, so the image and the review label keep their
     * layout defaults. The label is visible only when verify is 0.
     */
    private void showPortrait(LoginInfo info) {
        if (!TextUtils.isEmpty(info.getIconImage())) {
            BitmapUtils Imager = new BitmapUtils(this);
            Imager.configDefaultLoadingImage(R.drawable.default_portrait);
            Imager.configDefaultLoadFailedImage(R.drawable.default_portrait);
            Imager.display((ImageView) findViewById(R.id.iv_portrait), info.getIconImage());
            reviewText.setVisibility(info.getVerify() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Changes only the switch icon and text; callers decide whether the preference is saved as
     * well.
     */
    private void updateTaskStatus(boolean takeTask) {
        statusImage.setImageResource(takeTask ? R.drawable.switch_on : R.drawable.switch_off);
        statusText.setText(takeTask ? R.string.my_task_status_on : R.string.my_task_status_off);
    }

    /**
     * Asks the server whether the agreement is already signed. Success goes straight to the
     * switch. Codes "0010" and "0011" open a dialog with the agreement checkbox. Any other error
     * is shown with its code in brackets.
     */
    private void initToolbar() {
        ApiRequest apiRequest = new ApiRequest(this, ApiEndpoints.CheckAgreement.URL, Object.class, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                switchTaskStatus();
            }

            @Override
            public void onResultError(String error, String code) {
                if ("0010".equals(code) || "0011".equals(code)) {
                    View contentView = buildAgreementView();
                    DialogUtils.showCommonDialog(activity, "系统提示", null, "取消", "提交", contentView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The submit button only signs when the checkbox in the dialog
                                    // is ticked, which sets treatyState to 1. Otherwise it shows a
                                    // toast, and the cancel listener does nothing.
                                    if (treatyState == 1) {
                                        signAgreement();
                                    } else {
                                        showToastSafe("请同意星桥配送用户协议", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                } else {
                    showToastSafe(error + "(" + code + ")", Toast.LENGTH_SHORT);
                }
            }
        });
        RequestManager.getInstance().send(apiRequest);

    }

    /**
     * Views of the agreement dialog, replaced each time buildAgreementView inflates a new one.
     */
    private CheckBox treatyCheckBox;
    private TextView treatyText;
    //1 同意，-1 不同意
    private int treatyState = -1;

    private View buildAgreementView() {
        // Reset on each build so a box ticked in an earlier dialog cannot count for a new one.
        treatyState = -1;
        View view = View.inflate(activity, R.layout.dialog_content_agreement, null);
        treatyCheckBox = (CheckBox) view.findViewById(R.id.cb_treaty);
        treatyText = (TextView) view.findViewById(R.id.tv_treaty);

        SpannableString spannableString = new SpannableString("我已经阅读并同意星桥配送平台用户协议");
        //突出显示协议名称部分
        spannableString.setSpan(new UnderlineSpan(), 8, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The spans run from index 8 to 18, the length of the text, so they cover its last ten
        // characters. Changing the text means changing these bounds.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 8, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        treatyText.setText(spannableString);

        treatyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.e("MyActivity", "isChecked=" + isChecked);
                treatyState = isChecked ? 1 : -1;
            }
        });

        // Tapping the text, rather than the checkbox, opens the full agreement list.
        treatyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAgreement();
            }
        });

        return view;
    }


    /**
     * A progress dialog covers the request and is dismissed in both callbacks. A successful
     * signature continues straight into the switch the user first asked for.
     */
    private void signAgreement() {
        showDialog();
        AgreementSignParam param = new AgreementSignParam();
        param.checkType = 1;
        param.deviceType = 1;
        param.deviceBrand = AppUtils.getDeviceBrand();
        param.deviceModel = AppUtils.getDeviceModel();

        ApiRequest apiRequest = new ApiRequest(this, ApiEndpoints.SignAgreement.URL, Object.class, ApiEndpoints.SignAgreement.setParams(param), new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                dismissDialog();
                switchTaskStatus();
            }

            @Override
            public void onResultError(String error, String code) {
                dismissDialog();
                showToastSafe(error + "(" + code + ")", Toast.LENGTH_SHORT);
            }
        });
        RequestManager.getInstance().send(apiRequest);
    }

    /**
     * Asks the learning service for its app URL through a proxy endpoint. It sends the shared
     * header plus an interfaceCode entry and a JSON LearningParam body, with scheduling handled by
     * switchSchedulers.
     */
    private void openLearning() {
        Type type = new TypeToken<BaseData<LearningResponse>>() {
        }.getType();
        Map<String, String> map = DMSApp.getInstance().buildNewHeader();
        map.put("interfaceCode", "cloudSchool_api-BaseUtilService-getUnifiedAppUrl");
        RetrofitClient.getInstance().create(ApiService.class).getSchoolUrl(ApiRequestFactory.SCHOOL_HOST + "/app/proxy", map, RequestHelper.toJson(new LearningParam())).compose(RequestHelper.<BaseData<LearningResponse>>switchSchedulers())
                .subscribe(new TypedSubscriber<BaseData<LearningResponse>>(type) {
                    @Override
                    public void onAError(@NotNull String error, @NotNull String code) {
                        super.onAError(error, code);
                        DialogUtils.showCommonDialog(activity, "提示", error, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }

                    @Override
                    public void onANext(@Nullable BaseData<LearningResponse> responseData) {
                        super.onANext(responseData);
                        // A null parsed body is treated as a parse failure and shown as such,
                        // without opening the page.
                        if (responseData == null) {
                            showToastSafe(R.string.parse_exception_tip);
                            return;
                        }

                        LoginInfo user = DMSApp.getInstance().getUser();
                        // The user's token is put into a SchoolModel, turned into JSON,
                        // URL-encoded and appended as a cookie query parameter.
                        SchoolModel schoolModel = new SchoolModel(2, 2, 1, 2, user.getToken());
                        Gson gson = new Gson();
                        String str = gson.toJson(schoolModel);
                        String url = responseData.data.appUrl;
                        // The separator depends on whether a query already exists. A URL with no
                        // "?" gets "?cookie=", and one that already has "?a=1" gets "&cookie=".
                        if (url.contains("?")) {
                            url = url + "&cookie=" + URLEncoder.encode(str);
                        } else {
                            url = url + "?cookie=" + URLEncoder.encode(str);
                        }

                        LearningActivity.startAction(activity, url);
                    }

                });
    }

    /**
     * Flips the saved state: a saved true yields takeTask false, meaning stop taking orders.
     */
    private void switchTaskStatus() {
        final boolean takeTask = !PreferenceHelper.getBoolean("take.task.status", true);

        // Turning off is refused while the local delivery cache still holds orders. A
        // non-cancelable alert explains why, and the server is not called.
        if (!takeTask) {
            List<?> deliveryList = DeliveryCache.getInstance().getCachedDeliveryListByDb();
            if (!deliveryList.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("您还有未完成的订单");
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                return;
            }

        }


        // The icon and text change only after the server accepts the switch. The server's
        // timestamp goes into the tip shown to the user.
        TaskStatusHelper.switchTaskStatus(this, null, takeTask, new ResponseObserver<String>(String.class) {
            @Override
            public void onANext(@Nullable String data, String timestamp) {
                super.onANext(data, timestamp);
                updateTaskStatus(takeTask);
                TaskStatusHelper.showSwitchTips(MyActivity.this, takeTask, timestamp);
            }
        });

    }

    /**
     * Shows the saved state first so the switch never starts blank. Offline, that value is all the
     * user sees.
     */
    private void loadTaskStatus() {
        boolean takeTask = PreferenceHelper.getBoolean("take.task.status", true);
        updateTaskStatus(takeTask);

        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        ApiRequest request = new ApiRequest(this, ApiEndpoints.GetTaskStatus.URL, GetTaskStatusParam.class, ApiEndpoints.GetTaskStatus.getParams(), new ResultCallback<GetTaskStatusParam>() {
            @Override
            public void onResult(GetTaskStatusParam result) {
                if (result == null) {
                    return;
                }
                // The server's value wins and is saved, so the next tap negates the state the
                // server reported.
                updateTaskStatus(result.takeOrder);
                PreferenceHelper.saveBoolean("take.task.status", result.takeOrder);
            }

            @Override
            public void onResultError(String error, String code) {

            }
        });
        request.setHttpMethod(HttpRequest.HttpMethod.GET);
        RequestManager.getInstance().send(request);
    }

    /**
     * A null user leaves the nickname and portrait views as they are.
     */
    private void refreshUserInfo() {
        LoginInfo user = app.getUser();
        if (user != null) {
            ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
            showPortrait(user);
        }
    }


    /**
     * The user id must parse as an int, otherwise parseInt throws before any request is sent.
     */
    private void loadMessageCount() {
        MsgCountParam msgCountParam = new MsgCountParam();
        msgCountParam.messageReqVo = new MessageReqVO(Integer.parseInt(app.getUser().getUserId()));
        msgCountParam.messageReqVo.appType = 0;

        ApiRequest request = new ApiRequest(this, ApiEndpoints.MsgCount.URL,
                MsgCountResponse.class, ApiEndpoints.MsgCount.setParams(msgCountParam), new ResultCallback<MsgCountResponse>() {
            @Override
            public void onResult(MsgCountResponse result) {
                if (result == null) {
                    return;
                }

                // Counts above 99 show "99+" in a smaller text size. For example, 150 shows "99+"
                // at size 8 and 42 shows 42 at size 10.
                if (result.unread > 99) {
                    badgeProvider.setTextSize(8);
                    badgeProvider.setText("99+");
                } else {
                    badgeProvider.setTextSize(10);
                    badgeProvider.setBadge(result.unread);
                }
            }

            @Override
            public void onResultError(String error, String code) {

            }
        });
        RequestManager.getInstance().send(request);
    }

    /**
     * Fetches the agreement list that the dialog text links to. An empty list and a null result
     * each get their own toast, and request errors show their code in brackets.
     */
    private void loadAgreement() {
        ApiRequest request = new ApiRequest(activity, ApiEndpoints.AgreementList.URL,
                Object.class, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    Logger.e("MyActivity", result.toString());
                    // The raw result is turned back into a string and parsed as a JSON array of
                    // AgreementResponse. The cast below assumes the list is an ArrayList.
                    List<AgreementResponse> list = JSONArray.parseArray(result.toString(), AgreementResponse.class);
                    if (list != null && list.size() > 0) {
                        AgreementActivity.Companion.startAction(activity, (ArrayList<AgreementResponse>) list);
                    } else {
                        showToastSafe("协议为空,请联系门店人员", Toast.LENGTH_SHORT);
                    }
                } else {
                    showToastSafe("协议获取失败,请联系门店人员", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResultError(String error, String code) {
                showToastSafe(error + "(" + code + ")", Toast.LENGTH_SHORT);
            }
        });
        RequestManager.getInstance().send(request);
    }


}
