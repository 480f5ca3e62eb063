package com.priberix.dms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stamps a text (the time a photo was taken) onto a photo.
 */
public class WaterMarkUtils {

    /**
     * A copy of src with text drawn at its bottom left, white with a dark shadow, sized to the
     * image's width. Returns src itself when it is null or the text is empty.
     */
    public static Bitmap createWaterMaskImage(Context context, Bitmap src, String text) {
        if (src == null || text == null || text.isEmpty()) {
            return src;
        }
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12f, out.getWidth() / 20f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = paint.getTextSize() / 2;
        canvas.drawText(text, margin, out.getHeight() - margin, paint);
        return out;
    }
}
