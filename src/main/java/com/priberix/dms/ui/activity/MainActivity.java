/*
 * The home screen the driver reaches after login, opened through startAction so only one copy sits
 * in the back stack. When the body is built, initContent shows the language entry only where
 * isDebug() is true and sends DMSService its home launch action. initListener makes this activity
 * the click listener of six entries, and onClick routes each one by view id to its screen.
 * loadScores is a static helper other screens call with a star animation and a score.
 */
package com.priberix.dms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.priberix.dms.R;
import com.priberix.dms.service.DMSService;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.individual.LanguageSettingActivity;
import com.priberix.dms.ui.activity.individual.MyActivity;
import com.priberix.dms.ui.activity.order.TakeOrderActivity;
import com.priberix.dms.ui.activity.settings.SettingActivity;
import com.priberix.dms.ui.base.BaseActivity;

/**
 * 首页: the screen after login. It starts the home work of DMSService and opens the driver's
 * screens.
 */
public class MainActivity extends BaseActivity {

    /**
     * Callers use this instead of a plain intent so that both flags are always set.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // One home screen: an existing one is brought back with the screens above it closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Shows a score of 0 to 100 as the fill of the star animation.
     */
    public static void loadScores(LottieAnimationView starView, int scores) {
        // A screen without the star view passes null, and the score is then ignored.
        if (starView != null) {
            // The score is clamped to 0..100 and then divided by 100f, so 42 gives progress 0.42,
            // 150 gives 1.0 and -5 gives 0.0.
            starView.setProgress(Math.max(0, Math.min(scores, 100)) / 100f);
        }
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_main, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.app_name);
    }

    @Override
    protected void initContent() {
        // The language entry is shown where the locale features are on, as in MyActivity.
        findViewById(R.id.tv_main_language).setVisibility(isDebug() ? View.VISIBLE : View.GONE);
        // This runs each time initContent runs, so DMSService gets the home action once for every
        // body built; the action string selects which work the service starts.
        DMSService.startService(this, "com.priberix.dms.action.launch.home");
    }

    @Override
    protected void initListener() {
        // Every id registered here needs a case in onClick, because the default case does nothing
        // with unmatched ids.
        findViewById(R.id.tv_main_delivery).setOnClickListener(this);
        findViewById(R.id.tv_main_assignment).setOnClickListener(this);
        findViewById(R.id.tv_main_take_order).setOnClickListener(this);
        findViewById(R.id.tv_main_my).setOnClickListener(this);
        findViewById(R.id.tv_main_setting).setOnClickListener(this);
        findViewById(R.id.tv_main_language).setOnClickListener(this);
    }

    /**
     * Retries of any type are ignored on this screen.
     */
    @Override
    protected void onRetry(int type) {
    }

    @Override
    public void onClick(View view) {
        // Delivery and Setting open through their own startAction helpers, which set their intents
        // up themselves; the other entries start their screens with plain explicit intents.
        switch (view.getId()) {
            case R.id.tv_main_delivery:
                DeliveryActivity.startAction(activity);
                break;
            case R.id.tv_main_assignment:
                startActivity(new Intent(activity, AssignmentActivity.class));
                break;
            case R.id.tv_main_take_order:
                startActivity(new Intent(activity, TakeOrderActivity.class));
                break;
            case R.id.tv_main_my:
                startActivity(new Intent(activity, MyActivity.class));
                break;
            case R.id.tv_main_setting:
                SettingActivity.startAction(activity);
                break;
            case R.id.tv_main_language:
                startActivity(new Intent(activity, LanguageSettingActivity.class));
                break;
            default:
                break;
        }
    }
}
