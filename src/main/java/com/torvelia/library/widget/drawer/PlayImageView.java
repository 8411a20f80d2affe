/*
 * Draws a pill-shaped button with a left-to-right blue gradient and a row of eighteen thin white
 * vertical bars over it, like a sound level meter. onSizeChanged computes the pill bounds, the
 * gradient shader and eight line arrays from the current size, one array per frame. onDraw paints
 * the pill and then passes the frame chosen by phase to Canvas.drawLines. The eight frames hold
 * the same repeating eight-bar height pattern, each shifted one bar further left, so stepping
 * phase from 1 through 8 and back to 1 slides the pattern without a jump. Detaching from the
 * window resets phase to the first frame and cancels the animator if one is set.
 */
package com.torvelia.library.widget.drawer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 放音
 */
public class PlayImageView extends View {

    /**
     * Gradient ends for the pill: startColor at the left edge, endColor at the right edge.
     */
    private int startColor;
    private int endColor;

    /**
     * These sizes are whole pixels computed once, when the class loads, from the display density
     * at that moment, and every instance shares them.
     */
    private static final int strokeWidth = ConvertUtils.dp2px(1.3f); //线条宽度
    /**
     * A bar runs from centerY minus its half height to centerY plus it. The longest bar is 20dp
     * tall and the tiny one 5dp, and the round caps add half a stroke width beyond each end.
     */
    private static final int barHalfMid = ConvertUtils.dp2px(7.5f); //中等声柱 的长度的一半
    private static final int barHalfLong = ConvertUtils.dp2px(10f); //最长声柱 的长度的一半
    private static final int barHalfSmall = ConvertUtils.dp2px(3.5f); //较小声柱 的长度的一半
    private static final int barHalfTiny = ConvertUtils.dp2px(2.5f); //最小声柱 的长度的一半
    /**
     * Bar k sits at x = barOffset + barSpacing * k for k from 0 to 17, so the last bar is at 12 +
     * 17 * 4.5 = 88.5dp. On a narrower view, those bars fall outside the pill.
     */
    private static final int barSpacing = ConvertUtils.dp2px(4.5f);       //声柱间距
    private static final int barOffset = ConvertUtils.dp2px(12f);          //左边偏移长度

    private ValueAnimator animator;
    /**
     * strokePaint draws the white bars and fillPaint draws the gradient pill. Both are built once
     * in init and reused on every draw.
     */
    private Paint strokePaint, fillPaint;

    /**
     * 放音状态
     */
    private int currentStatus = 1;
    /**
     * Cached size, refreshed in onSizeChanged. The width bounds the gradient and the pill, and the
     * height gives centerY.
     */
    private int width = 0, height = 0;
    /**
     * Vertical middle in whole pixels, because integer division drops the half: a 41px-tall view
     * gives 20. Every bar is centred on this y, and it is also the pill's corner radius.
     */
    private int centerY = 0;
    /**
     * Pill bounds. They stay all zeros until the first onSizeChanged, so a draw before layout
     * paints an empty shape.
     */
    private RectF rect = new RectF();

    /**
     * Picks the frame onDraw draws: 2 to 8 select pointsB to pointsH, and 1 or any other value
     * falls back to points.
     */
    private int phase = 1;

    /**
     * Every constructor ends in init, so both paints exist before the first onSizeChanged or
     * onDraw.
     */
    public PlayImageView(Context context) {
        super(context);
        init(context, null);
    }

    public PlayImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlayImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Sets up the colours and the two paints. The gradient shader is added later, in
     * onSizeChanged, because it needs the view width.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        startColor = Color.parseColor("#399ff4");
        endColor = Color.parseColor("#3987f4");

        fillPaint = new Paint();
        fillPaint.setColor(startColor);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setAntiAlias(true);
        // Fill style makes drawRoundRect paint a solid pill rather than an outline.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // With stroke style and round caps, each four-float group passed to drawLines becomes a
        // line with rounded ends that reach half the stroke width past both end points.
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.WHITE);
    }

    // 声柱各状态的线段端点坐标
    private float[] points;
    /**
     * pointsB to pointsH are the other seven frames. Each holds eighteen bars of four floats (x0,
     * y0, x1, y1), the layout Canvas.drawLines reads.
     */
    private float[] pointsB;
    private float[] pointsC;
    private float[] pointsD;
    private float[] pointsE;
    private float[] pointsF;
    private float[] pointsG;
    private float[] pointsH;

    /**
     * Rebuilds every frame, the shader and the pill bounds whenever the size changes, because all
     * y values depend on centerY and both the gradient and the pill span the width. Until this
     * first runs, the frame arrays are null, and onDraw checks for that.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获取View的宽高
        width = getWidth();
        height = getHeight();
        // 计算View中心点
        centerY = height / 2;
        // First frame. Bar heights follow the eight-bar pattern Mid, Long, Mid, Small, Tiny,
        // Small, Tiny, Small, repeated, so bars 0, 8 and 16 are Mid and bars 1, 9 and 17 are Long.
        // Bar 0, for example, is (12dp, centerY - 7.5dp, 12dp, centerY + 7.5dp): a 15dp vertical
        // line through the middle.
        points = new float[]{
                barOffset, centerY - barHalfMid, barOffset, centerY + barHalfMid,
                barOffset + barSpacing, centerY - barHalfLong, barOffset + barSpacing, centerY + barHalfLong,
                barOffset + barSpacing * 2, centerY - barHalfMid, barOffset + barSpacing * 2, centerY + barHalfMid,
                barOffset + barSpacing * 3, centerY - barHalfSmall, barOffset + barSpacing * 3, centerY + barHalfSmall,
                barOffset + barSpacing * 4, centerY - barHalfTiny,
                barOffset + barSpacing * 4, centerY + barHalfTiny,
                barOffset + barSpacing * 5, centerY - barHalfSmall, barOffset + barSpacing * 5, centerY + barHalfSmall,
                barOffset + barSpacing * 6, centerY - barHalfTiny,
                barOffset + barSpacing * 6, centerY + barHalfTiny,
                barOffset + barSpacing * 7, centerY - barHalfSmall, barOffset + barSpacing * 7, centerY + barHalfSmall,
                barOffset + barSpacing * 8, centerY - barHalfMid,
                barOffset + barSpacing * 8, centerY + barHalfMid,
                barOffset + barSpacing * 9, centerY - barHalfLong, barOffset + barSpacing * 9, centerY + barHalfLong,
                barOffset + barSpacing * 10, centerY - barHalfMid,
                barOffset + barSpacing * 10, centerY + barHalfMid,
                barOffset + barSpacing * 11, centerY - barHalfSmall, barOffset + barSpacing * 11, centerY + barHalfSmall,
                barOffset + barSpacing * 12, centerY - barHalfTiny,
                barOffset + barSpacing * 12, centerY + barHalfTiny,
                barOffset + barSpacing * 13, centerY - barHalfSmall, barOffset + barSpacing * 13, centerY + barHalfSmall,
                barOffset + barSpacing * 14, centerY - barHalfTiny,
                barOffset + barSpacing * 14, centerY + barHalfTiny,
                barOffset + barSpacing * 15, centerY - barHalfSmall, barOffset + barSpacing * 15, centerY + barHalfSmall,
                barOffset + barSpacing * 16, centerY - barHalfMid,
                barOffset + barSpacing * 16, centerY + barHalfMid,
                barOffset + barSpacing * 17, centerY - barHalfLong, barOffset + barSpacing * 17, centerY + barHalfLong
        };

        // Each bar here takes the height the next bar has in points, which moves the pattern one
        // slot left. Bar 0 gets Long from bar 1, bar 7 gets Long from bar 8, and bar 17 continues
        // the pattern with Mid.
        pointsB = new float[]{
                barOffset, centerY - barHalfLong, barOffset, centerY + barHalfLong,
                barOffset + barSpacing * 1, centerY - barHalfMid, barOffset + barSpacing * 1, centerY + barHalfMid,
                barOffset + barSpacing * 2, centerY - barHalfSmall, barOffset + barSpacing * 2, centerY + barHalfSmall,
                barOffset + barSpacing * 3, centerY - barHalfTiny, barOffset + barSpacing * 3, centerY + barHalfTiny,
                barOffset + barSpacing * 4, centerY - barHalfSmall, barOffset + barSpacing * 4, centerY + barHalfSmall,
                barOffset + barSpacing * 5, centerY - barHalfTiny, barOffset + barSpacing * 5, centerY + barHalfTiny,
                barOffset + barSpacing * 6, centerY - barHalfSmall, barOffset + barSpacing * 6, centerY + barHalfSmall,
                barOffset + barSpacing * 7, centerY - barHalfMid, barOffset + barSpacing * 7, centerY + barHalfMid,
                barOffset + barSpacing * 8, centerY - barHalfLong, barOffset + barSpacing * 8, centerY + barHalfLong,
                barOffset + barSpacing * 9, centerY - barHalfMid, barOffset + barSpacing * 9, centerY + barHalfMid,
                barOffset + barSpacing * 10, centerY - barHalfSmall, barOffset + barSpacing * 10, centerY + barHalfSmall,
                barOffset + barSpacing * 11, centerY - barHalfTiny, barOffset + barSpacing * 11, centerY + barHalfTiny,
                barOffset + barSpacing * 12, centerY - barHalfSmall, barOffset + barSpacing * 12, centerY + barHalfSmall,
                barOffset + barSpacing * 13, centerY - barHalfTiny, barOffset + barSpacing * 13, centerY + barHalfTiny,
                barOffset + barSpacing * 14, centerY - barHalfSmall, barOffset + barSpacing * 14, centerY + barHalfSmall,
                barOffset + barSpacing * 15, centerY - barHalfMid, barOffset + barSpacing * 15, centerY + barHalfMid,
                barOffset + barSpacing * 16, centerY - barHalfLong, barOffset + barSpacing * 16, centerY + barHalfLong,
                barOffset + barSpacing * 17, centerY - barHalfMid, barOffset + barSpacing * 17, centerY + barHalfMid
        };

        // Pattern shifted two slots from points. Bar 0 is Mid and bar 7 is Long, matching bars 2
        // and 9 of points.
        pointsC = new float[]{
                barOffset, centerY - barHalfMid, barOffset, centerY + barHalfMid,
                barOffset + barSpacing, centerY - barHalfSmall, barOffset + barSpacing, centerY + barHalfSmall,
                barOffset + barSpacing * 2, centerY - barHalfTiny, barOffset + barSpacing * 2, centerY + barHalfTiny,
                barOffset + barSpacing * 3, centerY - barHalfSmall, barOffset + barSpacing * 3, centerY + barHalfSmall,
                barOffset + barSpacing * 4, centerY - barHalfTiny, barOffset + barSpacing * 4, centerY + barHalfTiny,
                barOffset + barSpacing * 5, centerY - barHalfSmall, barOffset + barSpacing * 5, centerY + barHalfSmall,
                barOffset + barSpacing * 6, centerY - barHalfMid, barOffset + barSpacing * 6, centerY + barHalfMid,
                barOffset + barSpacing * 7, centerY - barHalfLong, barOffset + barSpacing * 7, centerY + barHalfLong,
                barOffset + barSpacing * 8, centerY - barHalfMid, barOffset + barSpacing * 8, centerY + barHalfMid,
                barOffset + barSpacing * 9, centerY - barHalfSmall, barOffset + barSpacing * 9, centerY + barHalfSmall,
                barOffset + barSpacing * 10, centerY - barHalfTiny, barOffset + barSpacing * 10, centerY + barHalfTiny,
                barOffset + barSpacing * 11, centerY - barHalfSmall, barOffset + barSpacing * 11, centerY + barHalfSmall,
                barOffset + barSpacing * 12, centerY - barHalfTiny, barOffset + barSpacing * 12, centerY + barHalfTiny,
                barOffset + barSpacing * 13, centerY - barHalfSmall, barOffset + barSpacing * 13, centerY + barHalfSmall,
                barOffset + barSpacing * 14, centerY - barHalfMid, barOffset + barSpacing * 14, centerY + barHalfMid,
                barOffset + barSpacing * 15, centerY - barHalfLong, barOffset + barSpacing * 15, centerY + barHalfLong,
                barOffset + barSpacing * 16, centerY - barHalfMid, barOffset + barSpacing * 16, centerY + barHalfMid,
                barOffset + barSpacing * 17, centerY - barHalfSmall, barOffset + barSpacing * 17, centerY + barHalfSmall
        };

        // This frame enters the cycle three steps later than points.
        pointsD = new float[]{
                barOffset, centerY - barHalfSmall, barOffset, centerY + barHalfSmall,
                barOffset + barSpacing, centerY - barHalfTiny, barOffset + barSpacing, centerY + barHalfTiny,
                barOffset + barSpacing * 2, centerY - barHalfSmall, barOffset + barSpacing * 2, centerY + barHalfSmall,
                barOffset + barSpacing * 3, centerY - barHalfTiny, barOffset + barSpacing * 3, centerY + barHalfTiny,
                barOffset + barSpacing * 4, centerY - barHalfSmall, barOffset + barSpacing * 4, centerY + barHalfSmall,
                barOffset + barSpacing * 5, centerY - barHalfMid, barOffset + barSpacing * 5, centerY + barHalfMid,
                barOffset + barSpacing * 6, centerY - barHalfLong, barOffset + barSpacing * 6, centerY + barHalfLong,
                barOffset + barSpacing * 7, centerY - barHalfMid, barOffset + barSpacing * 7, centerY + barHalfMid,
                barOffset + barSpacing * 8, centerY - barHalfSmall, barOffset + barSpacing * 8, centerY + barHalfSmall,
                barOffset + barSpacing * 9, centerY - barHalfTiny, barOffset + barSpacing * 9, centerY + barHalfTiny,
                barOffset + barSpacing * 10, centerY - barHalfSmall, barOffset + barSpacing * 10, centerY + barHalfSmall,
                barOffset + barSpacing * 11, centerY - barHalfTiny, barOffset + barSpacing * 11, centerY + barHalfTiny,
                barOffset + barSpacing * 12, centerY - barHalfSmall, barOffset + barSpacing * 12, centerY + barHalfSmall,
                barOffset + barSpacing * 13, centerY - barHalfMid, barOffset + barSpacing * 13, centerY + barHalfMid,
                barOffset + barSpacing * 14, centerY - barHalfLong, barOffset + barSpacing * 14, centerY + barHalfLong,
                barOffset + barSpacing * 15, centerY - barHalfMid, barOffset + barSpacing * 15, centerY + barHalfMid,
                barOffset + barSpacing * 16, centerY - barHalfSmall, barOffset + barSpacing * 16, centerY + barHalfSmall,
                barOffset + barSpacing * 17, centerY - barHalfTiny, barOffset + barSpacing * 17, centerY + barHalfTiny
        };

        // Pattern shifted four slots. Bar 0 is Tiny like bar 4 of points, and the Long bars sit at
        // 5 and 13.
        pointsE = new float[]{
                barOffset, centerY - barHalfTiny, barOffset, centerY + barHalfTiny,
                barOffset + barSpacing, centerY - barHalfSmall, barOffset + barSpacing, centerY + barHalfSmall,
                barOffset + barSpacing * 2, centerY - barHalfTiny, barOffset + barSpacing * 2, centerY + barHalfTiny,
                barOffset + barSpacing * 3, centerY - barHalfSmall, barOffset + barSpacing * 3, centerY + barHalfSmall,
                barOffset + barSpacing * 4, centerY - barHalfMid, barOffset + barSpacing * 4, centerY + barHalfMid,
                barOffset + barSpacing * 5, centerY - barHalfLong, barOffset + barSpacing * 5, centerY + barHalfLong,
                barOffset + barSpacing * 6, centerY - barHalfMid, barOffset + barSpacing * 6, centerY + barHalfMid,
                barOffset + barSpacing * 7, centerY - barHalfSmall, barOffset + barSpacing * 7, centerY + barHalfSmall,
                barOffset + barSpacing * 8, centerY - barHalfTiny, barOffset + barSpacing * 8, centerY + barHalfTiny,
                barOffset + barSpacing * 9, centerY - barHalfSmall, barOffset + barSpacing * 9, centerY + barHalfSmall,
                barOffset + barSpacing * 10, centerY - barHalfTiny, barOffset + barSpacing * 10, centerY + barHalfTiny,
                barOffset + barSpacing * 11, centerY - barHalfSmall, barOffset + barSpacing * 11, centerY + barHalfSmall,
                barOffset + barSpacing * 12, centerY - barHalfMid, barOffset + barSpacing * 12, centerY + barHalfMid,
                barOffset + barSpacing * 13, centerY - barHalfLong, barOffset + barSpacing * 13, centerY + barHalfLong,
                barOffset + barSpacing * 14, centerY - barHalfMid, barOffset + barSpacing * 14, centerY + barHalfMid,
                barOffset + barSpacing * 15, centerY - barHalfSmall, barOffset + barSpacing * 15, centerY + barHalfSmall,
                barOffset + barSpacing * 16, centerY - barHalfTiny, barOffset + barSpacing * 16, centerY + barHalfTiny,
                barOffset + barSpacing * 17, centerY - barHalfSmall, barOffset + barSpacing * 17, centerY + barHalfSmall
        };

        // Pattern shifted five slots, with the Long bars at 4 and 12.
        pointsF = new float[]{
                barOffset, centerY - barHalfSmall, barOffset, centerY + barHalfSmall,
                barOffset + barSpacing, centerY - barHalfTiny, barOffset + barSpacing, centerY + barHalfTiny,
                barOffset + barSpacing * 2, centerY - barHalfSmall, barOffset + barSpacing * 2, centerY + barHalfSmall,
                barOffset + barSpacing * 3, centerY - barHalfMid, barOffset + barSpacing * 3, centerY + barHalfMid,
                barOffset + barSpacing * 4, centerY - barHalfLong, barOffset + barSpacing * 4, centerY + barHalfLong,
                barOffset + barSpacing * 5, centerY - barHalfMid, barOffset + barSpacing * 5, centerY + barHalfMid,
                barOffset + barSpacing * 6, centerY - barHalfSmall, barOffset + barSpacing * 6, centerY + barHalfSmall,
                barOffset + barSpacing * 7, centerY - barHalfTiny, barOffset + barSpacing * 7, centerY + barHalfTiny,
                barOffset + barSpacing * 8, centerY - barHalfSmall, barOffset + barSpacing * 8, centerY + barHalfSmall,
                barOffset + barSpacing * 9, centerY - barHalfTiny, barOffset + barSpacing * 9, centerY + barHalfTiny,
                barOffset + barSpacing * 10, centerY - barHalfSmall, barOffset + barSpacing * 10, centerY + barHalfSmall,
                barOffset + barSpacing * 11, centerY - barHalfMid, barOffset + barSpacing * 11, centerY + barHalfMid,
                barOffset + barSpacing * 12, centerY - barHalfLong, barOffset + barSpacing * 12, centerY + barHalfLong,
                barOffset + barSpacing * 13, centerY - barHalfMid, barOffset + barSpacing * 13, centerY + barHalfMid,
                barOffset + barSpacing * 14, centerY - barHalfSmall, barOffset + barSpacing * 14, centerY + barHalfSmall,
                barOffset + barSpacing * 15, centerY - barHalfTiny, barOffset + barSpacing * 15, centerY + barHalfTiny,
                barOffset + barSpacing * 16, centerY - barHalfSmall, barOffset + barSpacing * 16, centerY + barHalfSmall,
                barOffset + barSpacing * 17, centerY - barHalfTiny, barOffset + barSpacing * 17, centerY + barHalfTiny
        };

        // Pattern shifted six slots, with the Long bars at 3 and 11.
        pointsG = new float[]{
                barOffset, centerY - barHalfTiny, barOffset, centerY + barHalfTiny,
                barOffset + barSpacing, centerY - barHalfSmall, barOffset + barSpacing, centerY + barHalfSmall,
                barOffset + barSpacing * 2, centerY - barHalfMid, barOffset + barSpacing * 2, centerY + barHalfMid,
                barOffset + barSpacing * 3, centerY - barHalfLong, barOffset + barSpacing * 3, centerY + barHalfLong,
                barOffset + barSpacing * 4, centerY - barHalfMid, barOffset + barSpacing * 4, centerY + barHalfMid,
                barOffset + barSpacing * 5, centerY - barHalfSmall, barOffset + barSpacing * 5, centerY + barHalfSmall,
                barOffset + barSpacing * 6, centerY - barHalfTiny, barOffset + barSpacing * 6, centerY + barHalfTiny,
                barOffset + barSpacing * 7, centerY - barHalfSmall, barOffset + barSpacing * 7, centerY + barHalfSmall,
                barOffset + barSpacing * 8, centerY - barHalfTiny, barOffset + barSpacing * 8, centerY + barHalfTiny,
                barOffset + barSpacing * 9, centerY - barHalfSmall, barOffset + barSpacing * 9, centerY + barHalfSmall,
                barOffset + barSpacing * 10, centerY - barHalfMid, barOffset + barSpacing * 10, centerY + barHalfMid,
                barOffset + barSpacing * 11, centerY - barHalfLong, barOffset + barSpacing * 11, centerY + barHalfLong,
                barOffset + barSpacing * 12, centerY - barHalfMid, barOffset + barSpacing * 12, centerY + barHalfMid,
                barOffset + barSpacing * 13, centerY - barHalfSmall, barOffset + barSpacing * 13, centerY + barHalfSmall,
                barOffset + barSpacing * 14, centerY - barHalfTiny, barOffset + barSpacing * 14, centerY + barHalfTiny,
                barOffset + barSpacing * 15, centerY - barHalfSmall, barOffset + barSpacing * 15, centerY + barHalfSmall,
                barOffset + barSpacing * 16, centerY - barHalfTiny, barOffset + barSpacing * 16, centerY + barHalfTiny,
                barOffset + barSpacing * 17, centerY - barHalfSmall, barOffset + barSpacing * 17, centerY + barHalfSmall
        };

        // Pattern shifted seven slots, with the Long bars at 2 and 10. One more shift lands back
        // on points, since the pattern repeats every eight bars, so going from phase 8 to phase 1
        // continues the motion.
        pointsH = new float[]{
                barOffset, centerY - barHalfSmall, barOffset, centerY + barHalfSmall,
                barOffset + barSpacing, centerY - barHalfMid, barOffset + barSpacing, centerY + barHalfMid,
                barOffset + barSpacing * 2, centerY - barHalfLong, barOffset + barSpacing * 2, centerY + barHalfLong,
                barOffset + barSpacing * 3, centerY - barHalfMid, barOffset + barSpacing * 3, centerY + barHalfMid,
                barOffset + barSpacing * 4, centerY - barHalfSmall, barOffset + barSpacing * 4, centerY + barHalfSmall,
                barOffset + barSpacing * 5, centerY - barHalfTiny, barOffset + barSpacing * 5, centerY + barHalfTiny,
                barOffset + barSpacing * 6, centerY - barHalfSmall, barOffset + barSpacing * 6, centerY + barHalfSmall,
                barOffset + barSpacing * 7, centerY - barHalfTiny, barOffset + barSpacing * 7, centerY + barHalfTiny,
                barOffset + barSpacing * 8, centerY - barHalfSmall, barOffset + barSpacing * 8, centerY + barHalfSmall,
                barOffset + barSpacing * 9, centerY - barHalfMid, barOffset + barSpacing * 9, centerY + barHalfMid,
                barOffset + barSpacing * 10, centerY - barHalfLong, barOffset + barSpacing * 10, centerY + barHalfLong,
                barOffset + barSpacing * 11, centerY - barHalfMid, barOffset + barSpacing * 11, centerY + barHalfMid,
                barOffset + barSpacing * 12, centerY - barHalfSmall, barOffset + barSpacing * 12, centerY + barHalfSmall,
                barOffset + barSpacing * 13, centerY - barHalfTiny, barOffset + barSpacing * 13, centerY + barHalfTiny,
                barOffset + barSpacing * 14, centerY - barHalfSmall, barOffset + barSpacing * 14, centerY + barHalfSmall,
                barOffset + barSpacing * 15, centerY - barHalfTiny, barOffset + barSpacing * 15, centerY + barHalfTiny,
                barOffset + barSpacing * 16, centerY - barHalfSmall, barOffset + barSpacing * 16, centerY + barHalfSmall,
                barOffset + barSpacing * 17, centerY - barHalfMid, barOffset + barSpacing * 17, centerY + barHalfMid
        };

        // Horizontal gradient along the middle line, from startColor at x = 0 to endColor at x =
        // width; CLAMP keeps the end colours beyond those points. Its end points are pixel
        // positions, so each new width needs a new shader.
        Shader shader = new LinearGradient(0, centerY, width, centerY, startColor, endColor, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);

        // The pill covers the whole view.
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The corner radius is half the height, which gives fully rounded ends: a 40px-tall view
        // gets 20px corners.
        canvas.drawRoundRect(rect, centerY * 1.0f, centerY * 1.0f, fillPaint);
        float[] frame;
        // Phase 4, for example, selects pointsD, the pattern shifted three slots.
        switch (phase) {
            case 2: frame = pointsB; break;
            case 3: frame = pointsC; break;
            case 4: frame = pointsD; break;
            case 5: frame = pointsE; break;
            case 6: frame = pointsF; break;
            case 7: frame = pointsG; break;
            case 8: frame = pointsH; break;
            default: frame = points; break;
        }
        // The frames are null until onSizeChanged has run, so before layout only the pill is
        // drawn.
        if (frame != null) {
            canvas.drawLines(frame, strokePaint);
        }
    }

    /**
     * Accessor pair for currentStatus, which starts at 1. Setting it does not request a redraw.
     */
    public void setmCurrentStatus(int mCurrentStatus) {
        this.currentStatus = mCurrentStatus;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * 当该View从窗口分离时，调用该方法。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Returns to the first frame, so the bars start from points when the view is drawn again.
        phase = 1;
        // Cancels the animator and drops the reference, so it does not keep running after the view
        // leaves the window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

    }
}
