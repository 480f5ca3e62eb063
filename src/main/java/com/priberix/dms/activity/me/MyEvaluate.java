/*
 * Shows the courier's evaluation page. On view setup it requests the profile and evaluation
 * labels, fills the header views, and adds one coloured label per evaluation norm to a flow
 * layout. It then separately requests the star score and passes it to MainActivity.loadScores for
 * the Lottie star view. The score is cached in preferences under "scores", so a failed score
 * request still shows the last saved value, or zero if none was saved. The loading dialog covers
 * only the evaluation request; the score request runs alongside it without one.
 */
package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.priberix.dms.R;
import com.priberix.dms.activity.MainActivity;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.model.dto.EvaluateInfo;
import com.priberix.dms.widget.EvaluateLabelTextView;
import com.priberix.dms.widget.FlowLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 我的评价
 */
public class MyEvaluate extends BaseActivity {

    /**
     * These views are looked up in initViews, which is also where loadData first runs, so the
     * request callbacks below can rely on them being assigned.
     */
    private ImageView iv_portrait;
    private LottieAnimationView lav_star;
    private FlowLayout fl_eva;
    private TextView tv_name;
    private TextView tv_shop;
    private TextView tv_delivery_miles;
    private TextView tv_delivery_count;

    /**
     * 获取星级评分
     */
    private void loadScores() {
        // The score is requested with Object as the target type, so the callback has to check the
        // runtime type itself.
        ApiRequest request = new ApiRequest(activity, ApiEndpoints.DeliveryScores.URL, Object.class, new ResultCallback<Object>() {

            @Override
            public void onResult(Object object) {
                Logger.d("MyEvaluate", "scores=" + String.valueOf ( object )  );
                // Only an Integer result updates the stars and the cache; any other result is
                // logged and ignored, leaving the star view unchanged.
                if (object instanceof Integer) {
                    int scores = (Integer) object;
                    MainActivity.loadScores(lav_star,scores);
                    // The score is cached so that the error path below can fall back to the last
                    // successful value.
                    com.priberix.dms.preference.PreferenceHelper.saveInt ( "scores", scores );
                }
            }

            @Override
            public void onResultError(String exceptionMsg, String errorMsg) {
                Toast.makeText(activity, exceptionMsg, Toast.LENGTH_SHORT).show();
                // On failure the stars still render, using the cached score, or 0 when nothing was
                // ever cached.
                MainActivity.loadScores(lav_star,com.priberix.dms.preference.PreferenceHelper.getInt ( "scores", 0 ));
            }
        });
        request.setHttpMethod(HttpRequest.HttpMethod.GET);
        RequestManager.getInstance().send(request);
    }

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MyEvaluate.class));
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_my_evaluate, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.my_de);
    }

    @Override
    protected void initViews() {
        setupSlashLayout(1, R.id.lin_mine);

        iv_portrait = ( ImageView ) findViewById(R.id.iv_portrait);
        lav_star = ( LottieAnimationView ) findViewById(R.id.lav_star);
        fl_eva = ( FlowLayout ) findViewById(R.id.fl_eva);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_delivery_count = (TextView) findViewById(R.id.tv_delivery_count);
        tv_delivery_miles = (TextView) findViewById(R.id.tv_delivery_miles);
        // Loading starts here rather than in initData because the callbacks write into the views
        // found just above; loadData does not use the page number.
        loadData(0);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void loadData(int pageNo) {
        // Both callbacks of the evaluation request dismiss this dialog; loadScores never touches
        // it.
        showDialog();
        //拉取评价信息
        ApiRequest request = new ApiRequest(this, ApiEndpoints.DeliveryEvaluate.URL, EvaluateInfo.class, new ResultCallback<EvaluateInfo>() {

            @Override
            public void onResult(EvaluateInfo resultObject) {
                dismissDialog();
                // A null result leaves every view as laid out; only the dialog is dismissed.
                if (null != resultObject) {
                    // The portrait loads only for a non-empty URL; default_portrait is shown while
                    // it loads and if loading fails.
                    if (!TextUtils.isEmpty(resultObject.photoUrl)) {
                        BitmapUtils bitmapUtils = new BitmapUtils(activity);
                        bitmapUtils.configDefaultLoadingImage(R.drawable.default_portrait);
                        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_portrait);
                        bitmapUtils.display(iv_portrait, resultObject.photoUrl);
                    }

                    tv_name.setText(resultObject.deliveryName);
                    tv_shop.setText(resultObject.stationName);
                    // Distance and count are shown with unit suffixes appended (kilometres and
                    // times).
                    tv_delivery_miles.setText(resultObject.deliveryMiles + "公里");
                    tv_delivery_count.setText(resultObject.deliveryCount + "次");
                    int num = resultObject.evaluateNormVos.size();
                    for (int i = 0; i < num; i++) {
                        EvaluateLabelTextView evaluateLabelTextView = new EvaluateLabelTextView(activity);
                        // Counts above 999 are capped in the label text: a count of 1500 shows as
                        // "<norm> 999+", while 42 shows as "<norm> 42".
                        if ( resultObject.evaluateNormVos.get(i).count >999 ){
                            evaluateLabelTextView.setTextLabel(resultObject.evaluateNormVos.get( i ).norm + " 999+");
                        }else{
                            evaluateLabelTextView.setTextLabel(resultObject.evaluateNormVos.get( i ).norm + " " + resultObject.evaluateNormVos.get(i).count);
                        }
                        // A favourable value of exactly 1 gives green text on a green shape; any
                        // other value, including 0, gives grey.
                        if (resultObject.evaluateNormVos.get(i).favourable == 1) {
                            evaluateLabelTextView.setBackgroundLabel(activity.getResources().getDrawable(R.drawable.shape_radius_green));
                            evaluateLabelTextView.setTextLabelColor(activity.getResources().getColor(R.color.green));
                        } else {
                            evaluateLabelTextView.setTextLabelColor(activity.getResources().getColor(R.color.gray));
                            evaluateLabelTextView.setBackgroundLabel(activity.getResources().getDrawable(R.drawable.shape_radius_grey));
                        }
                        // Labels are appended in the order of the server list.
                        fl_eva.addView(evaluateLabelTextView);
                    }
                }
            }

            @Override
            public void onResultError(String exceptionMsg, String errorMsg) {
                // Both messages are shown together, as "exceptionMsg(errorMsg)".
                showToastSafe(exceptionMsg + "(" + errorMsg + ")", Toast.LENGTH_SHORT);
                dismissDialog();
            }
        });
        RequestManager.getInstance().send(request);
        // The score request is sent right after the evaluation request, without waiting for it;
        // the two complete independently.
        loadScores();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
