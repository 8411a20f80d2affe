package com.torvelia.library.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * ImageView that draws its image clipped to a rounded rectangle (the default) or a circle, with an
 * optional stroke along the shape's edge.
 */
public class ShapedImageView extends AppCompatImageView {

    public static final int SHAPE_MODE_ROUND_RECT = 1;
    public static final int SHAPE_MODE_CIRCLE = 2;

    /**
     * Corner radius of the rounded rectangle, 3dp like RoundCornerImageView.
     */
    private static final float DEFAULT_RADIUS = ConvertUtils.dp2px(3);

    private int shapeMode = SHAPE_MODE_ROUND_RECT;
    private int strokeColor;
    private float strokeWidth;
    private final Path shapePath = new Path();
    private final RectF shapeBounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param shapeMode SHAPE_MODE_ROUND_RECT or SHAPE_MODE_CIRCLE
     */
    public void setShapeMode(int shapeMode) {
        this.shapeMode = shapeMode;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    /**
     * Stroke width in pixels; 0 draws no stroke.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shapeBounds.set(0, 0, getWidth(), getHeight());
        buildShape(shapeBounds);
        canvas.save();
        canvas.clipPath(shapePath);
        super.onDraw(canvas);
        canvas.restore();

        if (strokeWidth > 0) {
            // The stroke is centred on the path, so the bounds shrink by half its width to keep
            // it inside the view.
            float half = strokeWidth / 2;
            shapeBounds.inset(half, half);
            buildShape(shapeBounds);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(shapePath, strokePaint);
        }
    }

    private void buildShape(RectF bounds) {
        shapePath.reset();
        if (shapeMode == SHAPE_MODE_CIRCLE) {
            float radius = Math.min(bounds.width(), bounds.height()) / 2;
            shapePath.addCircle(bounds.centerX(), bounds.centerY(), radius, Path.Direction.CW);
        } else {
            shapePath.addRoundRect(bounds, DEFAULT_RADIUS, DEFAULT_RADIUS, Path.Direction.CW);
        }
    }
}
