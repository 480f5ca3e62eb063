/*
 * ImageView that rescales each bitmap passed to setImageBitmap so its width fills the display
 * width minus the view's own left and right margins, keeping the aspect ratio because both axes
 * share one factor. It also skips drawing while its current bitmap is recycled.
 */
package com.priberix.dms.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * <p>描    述： 根据宽度缩放图片
 * <p/>
 */

public class AdaptationImage extends AppCompatImageView {
    public AdaptationImage(Context context) {
        super(context);
    }

    public AdaptationImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptationImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        return newBM;
    }

    public float ratioByWidth(float screenWidth, float bitmapWidth) {
        // Float division, so a zero bitmapWidth yields Infinity rather than throwing.
        return screenWidth / bitmapWidth;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        float dlWidth = 0;
        float drWidth = 0;
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            dlWidth = ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
            drWidth = ((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin;
        }

        // Example: a 1080 px display with 20 px margins on each side leaves 1040; a 520 px wide
        // bitmap gets ratio 2.0 and becomes 1040 wide and twice as tall. Margins count only for
        // MarginLayoutParams, and padding is not subtracted.
        float screenWidth = this.getResources().getDisplayMetrics().widthPixels - drWidth - dlWidth;
        float ratio = ratioByWidth(screenWidth, bm.getWidth());
        bm = scaleBitmap(bm, ratio);
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Canvas throws when asked to draw a recycled bitmap, so the frame is skipped instead.
        if (getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
            return;
        }
        super.onDraw(canvas);
    }
}
