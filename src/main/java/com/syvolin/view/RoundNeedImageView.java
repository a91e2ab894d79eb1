/*
 * Clips the image to a rectangle with only the top-left and top-right corners rounded, using the
 * base radius.
 */
package com.syvolin.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 需求卡片封面：只有上面两个角是圆角
 */
public class RoundNeedImageView extends RoundImageView {

    public RoundNeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void makeClipPath(Path path, RectF rect) {
        float r = mRadius;
        // Radii are x,y pairs starting top-left and going clockwise, so the four zeros square the
        // bottom corners.
        path.addRoundRect(rect, new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
    }
}
