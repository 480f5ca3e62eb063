/*
 * Shows the signed-in courier's rating screen. initContent binds the views and then calls onRetry,
 * which shows a blocking dialog and sends two independent requests. One request fetches an integer
 * score, draws it on the star animation through MainActivity.loadScores and saves it in
 * preferences. The other sends the logged-in user's id and fills in the photo, names, mileage,
 * delivery count and a flow of label chips. Only the second request's callbacks dismiss the
 * dialog, and both callbacks write into views, so those views must be bound before onRetry runs.
 */
package com.priberix.dms.ui.activity.individual;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.model.dto.EvaluateInfo;
import com.priberix.dms.model.dto.LoginInfo;
import com.priberix.dms.model.param.DeliveryErInfoParam;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.widget.EvaluateLabelTextView;
import com.priberix.dms.widget.FlowLayout;

/**
 * @discription 我的评分
 */

public class MyEvaluateActivity extends BaseActivity {
    /**
     * Star animation view; MainActivity.loadScores sets it from the fetched score.
     */
    private LottieAnimationView starView;
    private ImageView portraitView;
    private TextView deliveryNameView;
    private TextView stationNameView;
    private TextView deliveryMilesView;
    private TextView deliveryCountView;
    private FlowLayout labelLayout;

    @Override
    protected View createBodyView() {
        // Inflated with no parent; the child views are looked up later, in initContent.
        return View.inflate(activity, R.layout.activity_my_evaluate, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.my_de);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initContent() {
        // These lookups must come before onRetry, because the request callbacks write into these
        // fields.
        portraitView = findViewById(R.id.iv_portrait);
        starView = findViewById(R.id.lav_star);
        labelLayout = findViewById(R.id.fl_eva);
        deliveryNameView = findViewById(R.id.tv_name);
        stationNameView = findViewById(R.id.tv_shop);
        deliveryCountView = findViewById(R.id.tv_delivery_count);
        deliveryMilesView = findViewById(R.id.tv_delivery_miles);

        // onRetry ignores the request type, so 0 here only starts the first load.
        onRetry(0);
    }

    @Override
    protected void initListener() {

    }

    // 加载评分星级
    private void loadScores() {
        // The response is parsed as an Integer, then both drawn on the star view and saved under
        // the key "scores".
        RequestBuilder myStarRequest = new RequestBuilder(activity, "https://open.store.example/app/myScores",
                Integer.class, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                MainActivity.loadScores(starView, result);
                //保存评价分数
                PreferenceHelper.saveInt("scores", result);
            }

            @Override
            public void onResultError(String message, String code) {
                // Shows only the server message, while loadData's error handler also appends the
                // code.
                showErrorToastSafe(message);
            }
        });
        RequestManager.getInstance().send(myStarRequest);
    }

    // 加载配送员评价信息
    private void loadData() {
        Class<EvaluateInfo> evaluateInfoClass = EvaluateInfo.class;
        LoginInfo loginInfo = DMSApp.getInstance().getUserInfo();
        // Sends a parameter object built by RequestFactory.EvaluateRequest from the logged-in
        // user's id, and parses the reply into EvaluateInfo.
        RequestBuilder evaluateRequest = new RequestBuilder(this, "https://open.store.example/app/proxy", evaluateInfoClass,
                RequestFactory.EvaluateRequest.setParams(new DeliveryErInfoParam(loginInfo.getUserId())),
                new ResultCallback<EvaluateInfo>() {
                    @Override
                    public void onResult(EvaluateInfo result) {
                        // Runs before the null check, so the dialog also closes when the body is
                        // null.
                        dismissLoadingDialog();
                        if (result != null) {
                            // An empty URL skips Glide and keeps the layout's image; the default
                            // portrait is both the placeholder and the fallback on error.
                            if (!TextUtils.isEmpty(result.photoUrl)) {
                                Glide.with(activity).load(result.photoUrl).apply(new RequestOptions().placeholder(R.drawable.default_portrait).error(R.drawable.default_portrait)).into(portraitView);
                            }
                            deliveryNameView.setText(result.deliveryName);
                            stationNameView.setText(result.stationName);
                            // The number is joined directly to the unit string, for example 12.5
                            // plus the km unit text.
                            deliveryMilesView.setText(result.deliveryMiles + getString(R.string.hint_km_unit));
                            deliveryCountView.setText(result.deliveryCount + getString(R.string.hint_unit_a));

                            // Adds one chip per entry, in the order the server sent them, to the
                            // FlowLayout.
                            for (int i = 0; i < result.evaluateNormVos.size(); i++) {
                                EvaluateLabelTextView textView = new EvaluateLabelTextView(activity);
                                // Caps large counts: a norm with count 1500 shows as "norm 999+",
                                // while 999 still shows as "norm 999".
                                if (result.evaluateNormVos.get(i).count > 999) {
                                    textView.setTextLabel(result.evaluateNormVos.get(i).norm + " 999+");
                                } else {
                                    textView.setTextLabel(result.evaluateNormVos.get(i).norm + " " + result.evaluateNormVos.get(i).count);
                                }
                                // A favourable value of 1 gives a green background and text; any
                                // other value gives grey.
                                if (result.evaluateNormVos.get(i).favourable == 1) {
                                    textView.setBackgroundLabel(activity.getResources().getDrawable(R.drawable.shape_radius_green));
                                    textView.setTextLabelColor(activity.getResources().getColor(R.color.green));
                                } else {
                                    textView.setTextLabelColor(activity.getResources().getColor(R.color.gray));
                                    textView.setBackgroundLabel(activity.getResources().getDrawable(R.drawable.shape_radius_grey));
                                }
                                labelLayout.addView(textView);
                            }
                        }
                    }

                    @Override
                    public void onResultError(String message, String code) {
                        // Shows the message with the code in brackets, for example "Timeout(504)".
                        showErrorToastSafe(message + "(" + code + ")");
                        dismissLoadingDialog();
                    }
                });
        RequestManager.getInstance().send(evaluateRequest);
    }

    @Override
    protected void onRetry(int requestType) {
        // The dialog opens before both sends; the order of the sends does not fix the order in
        // which the responses arrive.
        showScreenDialog();
        loadScores();
        loadData();
    }

    /**
     * Launches this screen from any Context.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MyEvaluateActivity.class));
    }
}
