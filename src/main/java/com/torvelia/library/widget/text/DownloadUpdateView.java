/*
 * Paints a download progress bar behind a text view's label: a light rounded track is filled from
 * the left with blue up to the current percentage, then the text is drawn on top. updateProgress
 * stores the percentage and label and redraws. setProgress derives a label such as "42%". setError
 * changes only the text and its color, leaving the bar unchanged.
 */
package com.torvelia.library.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

public class DownloadUpdateView extends AppCompatTextView {

    /**
     * Static, so a change affects the track color of every instance on its next draw.
     */
    public static int progressBgColor = 0xffeeeeee;
    /**
     * Starts at 100, so the bar is fully filled until a progress value is set.
     */
    @FloatRange(from = 0, to = 100)
    private float progress = 100f;
    private Paint mPaint;
    private int radius;
    private RectF progressRect = new RectF();
    private final PorterDuffXfermode progressXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    public DownloadUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        radius = ConvertUtils.dp2px(22);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xff000000);
        mPaint.setStyle(Paint.Style.FILL);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // Track and fill go into an offscreen layer so the SRC_ATOP fill lands only on pixels the
        // rounded track already covers, which keeps the blue inside the rounded corners.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
        // The fill is a full-width rectangle shifted left: with width 400 and progress 25, left is
        // -300, so the visible fill spans x 0 to 100.
        int left = -getWidth() + (int) (progress * 1.0f / 100 * getWidth());
        mPaint.setColor(progressBgColor);
        progressRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(progressRect, radius, radius, mPaint);
        mPaint.setXfermode(progressXfermode);

        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth() + left, 0,
                new int[]{0xFF3987F4, 0xFF3987F4},
                null,
                Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);

        progressRect.set(left, 0, getWidth() + left, getHeight());
        canvas.drawRect(progressRect, mPaint);
        mPaint.setXfermode(null);
        mPaint.setShader(null);
        canvas.restoreToCount(saved);

        // Drawn last so the label sits above the bar.
        super.onDraw(canvas);
    }

    public void setProgress(float progress) {
        // The label truncates toward zero, so 42.7 becomes "42%".
        updateProgress(progress, (int) progress + "%");
    }

    public void updateProgress(float progress, String progressText) {
        this.progress = progress;
        setTextColor(0xffffffff);
        setText(progressText);
        invalidate();
    }

    public void setError(String text) {
        setTextColor(Color.parseColor("#F35045"));
        setText(text);
        invalidate();
    }
}
