/*
 * Draws the image through a clip path, by default a rectangle with 8dp rounded corners. Subclasses
 * change only the path, via makeClipPath, and onDraw rebuilds it from the current size on each
 * draw.
 */
package com.syvolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
public class RoundImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /** 圆角半径(像素) */
    protected float mRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, e.g. 24 at density 3.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    /** 裁剪的形状，子类改成圆形等 */
    protected void makeClipPath(Path path, RectF rect) {
        path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        makeClipPath(mPath, mRect);
        // Saving before the clip and restoring to that count keeps the clip off later drawing on
        // this canvas.
        int count = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
