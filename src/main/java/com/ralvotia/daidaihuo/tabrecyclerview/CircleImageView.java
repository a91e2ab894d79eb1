/*
 * Clips all drawing of an ImageView, background included, to the largest circle centred in the
 * view.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: 背景和图片都按视图内切圆裁剪
 */
public class CircleImageView extends ImageView {
    private Path mPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        mPath.reset();
        // Example: a 200 by 100 view gives centre (100, 50) and radius 50.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the circular clip from reaching anything drawn after this view.
        canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restore();
    }
}
