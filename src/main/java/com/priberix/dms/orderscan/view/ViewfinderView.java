/*
 * Draws an overlay for a camera preview: a dimmed mask around the framing rectangle from
 * CameraManager, and inside it either a supplied result bitmap or an animated scan view with
 * corner brackets, a moving line, hint text and candidate points. Callers add points with
 * addPossibleResultPoint and switch modes with drawResultBitmap or drawViewfinder. Each onDraw
 * consumes the points gathered since the previous frame and draws the batch before that once more
 * as smaller, half-transparent dots. In scan mode onDraw reschedules itself every 10 ms for the
 * framing area only, so the animation keeps running while no bitmap is set.
 */
package com.priberix.dms.orderscan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.orderscan.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 *
 * 视图叠加在相机预览的顶部。它增加了一个取景矩形和边上的部分透明外，以及激光扫描仪动画和结果点的点。
 *
 */
public final class ViewfinderView extends View {

    /**
     * Static, so each new instance overwrites it with its own display density; onDraw uses it for
     * the text size and the text offset.
     */
    private static float density;

    /**
     * Set by the first onDraw that has a framing rectangle, so the scan line starts at the frame
     * top; nothing here clears it again.
     */
    boolean initialized;
    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int pointColor;

    /**
     * Points collected since the last frame; onDraw swaps in a fresh set, so each point is drawn
     * at full size once.
     */
    private      Collection<ResultPoint> possibleResultPoints;
    /**
     * The batch drawn on the previous frame, or null when that frame had none; it is drawn again
     * as a fading trail.
     */
    private      Collection<ResultPoint> lastPossiblePoints;
    private int   scanLineY;
    private int   scanLineBottom;
    private int   cornerLength;
    private String scanText;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        //将dp转换成像素
        cornerLength = (int) (density * 20);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        pointColor = resources.getColor(R.color.possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);
        scanText = getResources().getString(R.string.scan_text);
    }

    /**
     * Returns the pixel width of the text when drawn with the TextView's own paint, so that view's
     * size and typeface apply.
     */
    public static float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    /**
     * Switches to result mode; onDraw then stops rescheduling itself, which ends the scan
     * animation.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * Clears the result and returns to scan mode; the invalidate is what restarts the
     * self-rescheduling draw loop.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        // With no frame yet, nothing is drawn and no redraw is scheduled, so the loop only resumes
        // after another invalidate.
        if (frame == null) {
            return;
        }
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            scanLineBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened 绘制的外部(即外部取景框)变暗
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four strips cover everything outside the frame; the +1 offsets start the right and
        // bottom strips one pixel past the frame edges.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {

            // The mask colour may be partly transparent, so alpha is reset to draw the bitmap
            // opaque.
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            paint.setColor(getResources().getColor(R.color.common_blue));
            // Each corner gets two bars, cornerLength long and a fixed 10 raw pixels thick, not
            // scaled by density.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);
            canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);
            canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            // The line moves 5 px per frame and wraps at the bottom; a frame from y=100 to y=400
            // takes 60 frames per sweep.
            scanLineY += 5;
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            // A 4 px tall line inset 5 px on each side, still drawn in the bracket colour.
            canvas.drawRect(frame.left + 5, scanLineY - 2, frame.right - 5, scanLineY + 2, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(16 * density);
            // Alpha is set after setColor, which would otherwise overwrite it; the text is centred
            // by its measured width, 30 dp below the frame.
            paint.setAlpha(0x40);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            canvas.drawText(getResources().getString(R.string.scan_text),
                            (width - paint.measureText(scanText)) / 2, frame.bottom + (float) (density * 30), paint);

            // Both collections are read before the fields are replaced, so points added during
            // this draw land in the next batch.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossiblePoints;
            if (currentPossible.isEmpty()) {
                lastPossiblePoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossiblePoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(pointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                // The previous batch is drawn at half alpha and radius 3, under the new points'
                // radius 6.
                paint.setAlpha(0x7F);
                paint.setColor(pointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only repaint the laser line,
            //以动画间隔请求另一个更新，但只能重新绘制激光线，
            // not the entire viewfinder mask.
            //而不是整个取景器面具。
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
