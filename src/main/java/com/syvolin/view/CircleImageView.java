/*
 * Clips the image to a circle by replacing the clip path that RoundImageView.onDraw draws through.
 */
package com.syvolin.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片(头像)
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void makeClipPath(Path path, RectF rect) {
        // The radius is half the shorter side, so a 100×60 view gets radius 30 centred at (50,30).
        path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
    }
}
