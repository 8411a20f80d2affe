/*
 * Rounds an image view's corners by drawing the normal image into an offscreen bitmap, then
 * erasing the area outside each corner's quarter circle with a DST_OUT paint, and finally copying
 * the bitmap to the real canvas. Each corner has its own radius, read from XML attributes in init,
 * and a corner with radius 0 stays square. The four corner helpers build the same shape in
 * mirrored positions: the corner's r-by-r square minus the part inside the arc, filled with the
 * erasing paint.
 */
package com.torvelia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ConvertUtils;
import com.torvelia.base.R;

public class RoundCornerImageView extends AppCompatImageView {

    private int radius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private Paint mPaint;
    private Paint bitmapPaint;
    /**
     * 3dp converted to pixels; used when the XML gives no positive radius.
     */
    private static final int DEFAULT_RADIUS = ConvertUtils.dp2px(3);

    public RoundCornerImageView(Context context) {
        super(context);
        radius = DEFAULT_RADIUS;
        init(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DEFAULT_RADIUS;
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = DEFAULT_RADIUS;
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Without attributes, as with the code-only constructor, all four corner radii stay 0, so
        // draw erases nothing.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
            radius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_radius, 0);
            topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_topLeftRadius, 0);
            topRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_topRightRadius, 0);
            bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomLeftRadius, 0);
            bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomRightRadius, 0);


            // A positive radius attribute overrides all four per-corner values. Otherwise radius
            // falls back to DEFAULT_RADIUS, and the check below applies it only when no corner was
            // set. For example, topLeftRadius=8px alone gives one rounded corner and three square
            // ones.
            if (radius > 0) {
                topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
            } else {
                radius = DEFAULT_RADIUS;
            }

            if (topLeftRadius == 0 && topRightRadius == 0
                    && bottomLeftRadius == 0 && bottomRightRadius == 0) {
                topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
            }

            typedArray.recycle();
        }

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        // DST_OUT removes destination pixels wherever this paint draws, scaled by the paint's
        // alpha, so the opaque colour erases fully.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // Plain copy paint with no transfer mode, so the finished bitmap is drawn normally over
        // whatever is on the real canvas.
        bitmapPaint.setXfermode(null);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        // Goes (0,r) to (0,0) to (r,0), then the arc starts at the top point of the circle (-90°)
        // and sweeps back to its left point, closing the shape. For r=10 the region is the 10x10
        // corner square outside the curve of the oval 0..20.
        path.moveTo(0, topLeftRadius);
        path.lineTo(0, 0);
        path.lineTo(topLeftRadius, 0);
        path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - bottomLeftRadius);
        path.lineTo(0, getHeight());
        path.lineTo(bottomLeftRadius, getHeight());
        // Mirrored shape: the arc starts at the oval's bottom point (90°) and sweeps to its left
        // point; the oval spans getHeight()-2r to getHeight().
        path.arcTo(new RectF(0, getHeight() - bottomLeftRadius * 2, 0 + bottomLeftRadius * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), topRightRadius);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - topRightRadius, 0);
        path.arcTo(new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), 0 + topRightRadius * 2), -90, 90);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - bottomRightRadius, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - bottomRightRadius);
        path.arcTo(new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, mPaint);
    }


    @Override
    public void draw(Canvas canvas) {
        try {
            // ARGB_4444 keeps an alpha channel, which is needed so the erased corners become
            // transparent. A width or height of 0 makes createBitmap throw, and the catch then
            // leaves the frame undrawn.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas2 = new Canvas(bitmap);
            // The image and background are rendered into the offscreen canvas, so the erasing
            // affects only this view's own pixels and not what lies beneath it.
            super.draw(canvas2);

            if (topLeftRadius > 0) {
                drawTopLeftCorner(canvas2);
            }
            if (topRightRadius > 0) {
                drawTopRightCorner(canvas2);
            }
            if (bottomLeftRadius > 0) {
                drawBottomLeftCorner(canvas2);
            }
            if (bottomRightRadius > 0) {
                drawBottomRightCorner(canvas2);
            }

            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            bitmap.recycle();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
