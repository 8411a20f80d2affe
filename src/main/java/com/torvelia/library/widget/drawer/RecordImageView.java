/*
 * Draws a round record button whose look depends on currentStatus. Statuses 1, 3, 4 and 5 paint a
 * faint outer disc with a gradient disc inside it. Status 2 paints the faint disc, a white disc, a
 * small solid centre disc and a clockwise progress arc whose sweep comes from percent.
 * startProgress switches to status 2 and animates percent with a 300ms ValueAnimator that redraws
 * on each update, while clear, play and stop switch to other statuses and redraw. centerX is used
 * as both x and y of every circle, so the drawing expects a square view.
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
 * 录音按钮
 */
public class RecordImageView extends View {
    /**
     * Outer disc colour: the leading 20 of the eight-digit hex is the alpha, which makes this disc
     * faint.
     */
    private int ringColor;
    private int startColor;
    private int endColor;

    private static final int strokeWidth = ConvertUtils.dp2px(2f); //线条宽度
    private static final int innerRadius = ConvertUtils.dp2px(10.5f);  //内圈边距
    private static final int dotOffsetShort = ConvertUtils.dp2px(7f); //短小音波 的长度的一半
    private static final int dotHalfSmall = ConvertUtils.dp2px(3.5f); //较小音波 的长度的一半
    private static final int dotOffsetLong = ConvertUtils.dp2px(9f); //两侧音波 的水平偏移
    private static final int dotSpacing = ConvertUtils.dp2px(4.5f);       //音波间距
    private static final int outerRadius = ConvertUtils.dp2px(16f);    //中心实心圆半径
    private Paint mCirclePaint;

    private ValueAnimator animator;

    /**
     * 录音状态
     * 1: 初始状态
     * 2: 进度状态
     * 3: 播放状态
     * 4: 停止状态
     */
    private int currentStatus = 1;
    /**
     * Arc bounds, allocated once in init and refilled on every draw.
     */
    private RectF rect = null;
    /**
     * Progress fraction. The arc sweeps 360 * percent degrees, so 0.25 draws a quarter circle.
     */
    private float percent = 0f;
    private int width = 0, height = 0;
    /**
     * Half the width, rounded down by integer division before it becomes a float: a width of 101
     * gives 50.0.
     */
    private float centerX = 0;

    private int phase = 1;

    public RecordImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RecordImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecordImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RecordImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        ringColor = Color.parseColor("#203987f4");
        startColor = Color.parseColor("#399ff4");
        endColor = Color.parseColor("#3987f4");

        // One paint serves every circle and the arc; onDraw switches its style, colour and shader
        // before each use.
        mCirclePaint = new Paint();
        mCirclePaint.setStrokeWidth(strokeWidth);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        rect = new RectF();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.WHITE);
    }

    /*************声音波纹*************/
    private Paint strokePaint;
    private float[] points;//音波的点坐标

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获取View的宽高
        width = getWidth();
        height = getHeight();
        // 计算View中心点
        centerX = width / 2;
        points = new float[]{
                centerX - dotOffsetLong, centerX - dotHalfSmall, centerX - dotOffsetLong, centerX + dotHalfSmall,
                centerX - dotSpacing, centerX - dotOffsetShort, centerX - dotSpacing, centerX + dotOffsetShort,
                centerX, centerX - innerRadius, centerX, centerX + innerRadius,
                centerX + dotSpacing, centerX - dotOffsetShort, centerX + dotSpacing, centerX + dotOffsetShort,
                centerX + dotOffsetLong, centerX - dotHalfSmall, centerX + dotOffsetLong, centerX + dotHalfSmall
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制状态 X轴居中，Y轴居中
        float maxR = (width - strokeWidth) / 2;
        float radius = maxR - innerRadius;
        // The rectangle is inset by innerRadius less one stroke width: for a width of 100 it runs
        // from 17 to 83, a 66px square.
        rect.left = innerRadius - strokeWidth;
        rect.top = innerRadius - strokeWidth;
        rect.right = width - innerRadius + strokeWidth;
        rect.bottom = height - innerRadius + strokeWidth;
        if (currentStatus == 1 || currentStatus == 4 || currentStatus == 5 || currentStatus == 3) {
            mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setColor(ringColor);
            canvas.drawCircle(centerX, centerX, maxR, mCirclePaint);
            //渐变色
            mCirclePaint.setColor(endColor);
            // A new gradient is built on each draw. It stays on the paint afterwards, so the
            // status 2 branch must clear it before drawing solid colours.
            Shader shader = new LinearGradient(innerRadius, centerX, width - innerRadius, centerX, startColor, endColor, Shader.TileMode.CLAMP);
            mCirclePaint.setShader(shader);
            canvas.drawCircle(centerX, centerX, radius, mCirclePaint);
            if (currentStatus == 5) {
            } else if (currentStatus == 4) {
            } else if (currentStatus == 3) {
            }
        } else if (currentStatus == 2) {
            //2.开始录音状态-绘制圆环
            mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setShader(null);
            mCirclePaint.setColor(ringColor);
            canvas.drawCircle(centerX, centerX, maxR, mCirclePaint);

            mCirclePaint.setColor(Color.WHITE);
            // The white disc fills the arc rectangle: its radius is (83 - 17) / 2 = 33 in the
            // example above.
            canvas.drawCircle(centerX, centerX, (rect.right - rect.left) / 2, mCirclePaint);

            mCirclePaint.setColor(endColor);
            canvas.drawCircle(centerX, centerX, outerRadius, mCirclePaint);

            mCirclePaint.setStyle(Paint.Style.STROKE);
            // The arc starts at -90 degrees, the top, and sweeps clockwise. With useCenter false
            // only the stroked rim is drawn, so a percent of 0.5 gives the right half of the
            // circle.
            canvas.drawArc(rect, -90f, 360 * percent, false, mCirclePaint);
        }
    }

    /**
     * 清除状态
     */
    public void clear() {
        currentStatus = 1;
        phase = 1;
        invalidate();
    }

    /**
     * 开始状态
     */
    public void startProgress(float endProgress) {
        // The first call builds the animator starting from 0. Later calls reuse it and start from
        // the current percent, so the arc grows from where it is: percent 0.4 followed by
        // startProgress(0.7) runs 0.4 to 0.7 in 300ms.
        currentStatus = 2;
        phase = 1;

        //设置动画效果
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, endProgress);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    percent = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setTarget(this);
            animator.setDuration(300);
        } else {
            animator.setFloatValues(percent, endProgress);
        }
        animator.start();
    }

    /**
     * 播放状态
     */
    public void play(int state) {
        // Status 3 draws the same as the idle button.
        currentStatus = 3;
        phase = 1;
        invalidate();
    }

    /**
     * 停止状态
     */
    public void stop() {
        currentStatus = 4;
        phase = 1;
        invalidate();
    }

    /**
     * Unlike setmCurrentPrecent, this requests no redraw, so the change shows on the next draw.
     */
    public void setmCurrentStatus(int mCurrentStatus) {
        this.currentStatus = mCurrentStatus;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setmCurrentPrecent(float precent) {
        this.percent = precent;
        invalidate();
    }

    /**
     * 当该View从窗口分离时，调用该方法。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        phase = 1;
        // Dropping the animator means the next startProgress builds a new one that starts from 0.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

    }
}
