/*
 * Supplies a square action-bar menu view with a numeric badge and forwards its taps, along with a
 * stored item id, to a caller-supplied listener. onCreateActionView builds the view and keeps a
 * reference to the badge text. Every badge method except explosion dereferences that reference
 * without a null check, so they need the action view to exist first. explosion scatters the
 * visible badge through a window-level effect layer, and revert restores the badge's opacity and
 * scale to their defaults.
 */
package com.priberix.dms.model;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.view.ActionProvider;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.priberix.dms.R;

import tyrantgit.explosionfield.ExplosionField;

public class BadgeActionProvider extends ActionProvider {
    private TextView badgeText;
    private LottieAnimationView alarmAnimation;
    private ExplosionField explosionField;

    private int clickId;
    private OnBadgeClickListener clickListener;
    /**
     * Reads clickId and clickListener when the tap happens, so setOnClickListener can be called
     * before or after the view exists, and taps before any listener is set are ignored.
     */
    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(clickId);
            }
        }
    };

    public BadgeActionProvider(Context context) {
        super(context);
    }

    /**
     * Does nothing when the view has not been created or the badge is hidden (for example after
     * setBadge(0)). The effect layer is attached to the given activity's window on the first call
     * and reused afterwards.
     */
    public void explosion(Activity activity) {
        if (badgeText != null && badgeText.getVisibility() == View.VISIBLE) {
            if (explosionField == null) {
                explosionField = ExplosionField.attach2Window(activity);
            }
            explosionField.explode(badgeText);
        }
    }

    @Override
    public View onCreateActionView() {
        // Width and height both equal the standard action-bar height, making the item square.
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.menu_badge_provider, null, false);
        root.setLayoutParams(layoutParams);
        badgeText = (TextView) root.findViewById(R.id.tv_badge);
        alarmAnimation = (LottieAnimationView) root.findViewById(R.id.lav_alarm);

        root.setOnClickListener(internalClickListener);
        return root;
    }

    public void revert() {
        // Resets alpha and X/Y scale to 1 so the badge is fully opaque and at normal size again.
        badgeText.setAlpha(1f);
        badgeText.setScaleX(1f);
        badgeText.setScaleY(1f);
    }

    public void setBadge(int number) {
        // Only positive counts show the badge: setBadge(3) displays "3", while 0 or -2 hide it and
        // store the text "0".
        if (number > 0) {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText(Integer.toString(number));
        } else {
            badgeText.setVisibility(View.GONE);
            badgeText.setText(Integer.toString(0));
        }
    }

    public void setIcon(@DrawableRes int resId) {

    }

    /**
     * 设置图标点击处理器和点击事件id.
     *
     * @param itemId               图标对应的id
     */
    public void setOnClickListener(int itemId, OnBadgeClickListener onBadgeClickListener) {
        this.clickId = itemId;
        this.clickListener = onBadgeClickListener;
    }

    public void setText(CharSequence text) {
        // Unlike setTextInt, this also makes the badge visible, even if setBadge hid it.
        badgeText.setVisibility(View.VISIBLE);
        badgeText.setText(text);
    }

    public void setTextInt(@StringRes int resId) {
        badgeText.setText(resId);
    }

    public void setTextSize(float size) {
        // The size is read as density-independent pixels rather than scaled sp, so the user's
        // font-size setting does not change it.
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public interface OnBadgeClickListener {
        void onClick(int itemId);
    }

}
