/*
 * FrameLayout that inflates a single label TextView and forwards text, color and background
 * setters to it.
 */
package com.priberix.dms.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberix.dms.R;

public class EvaluateLabelTextView extends FrameLayout {

    private TextView label;
    public EvaluateLabelTextView(@NonNull Context context) {
        super(context);
        initView();
    }

    public EvaluateLabelTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EvaluateLabelTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this as root the layout is attached and View.inflate returns this view, so the
        // lookup searches the inflated children.
        View rootView = View.inflate(getContext(), R.layout.evaluate_label, this);
        label = (TextView) rootView.findViewById(R.id.tv_label);
        // The argument's static type is ViewGroup.LayoutParams, so this constructor copies only
        // the label's width and height, not its margins.
        setLayoutParams(new MarginLayoutParams(label.getLayoutParams()));
    }

    public void setTextLabel(CharSequence text) {
        if (null != label) {
            label.setText(text);
        }
    }

    public void setTextLabelColor(int resId) {
        if (null != label) {
            // setTextColor(int) treats the value as a packed color, not a resource id, so callers
            // must pass an already resolved color.
            label.setTextColor(resId);
        }
    }

    public void setBackgroundLabel(int resId) {
        if (null != label) {
            label.setBackgroundResource(resId);
        }
    }

    public void setBackgroundLabel(Drawable drawable) {
        if (null != label) {
            label.setBackgroundDrawable(drawable);
        }
    }

}
