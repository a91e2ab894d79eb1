// Stand-in for the LoadingView library widget: a plain View that draws a ring with an arc and "加载中..." while data loads.
package com.mingle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f - 12 * d, r = 16 * d;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * d);
        mPaint.setColor(0xffdddddd);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(0xfffc1042);
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        // The arc is drawn once at a fixed angle and never moves, unlike the library's loading
        // view, which is animated.
        canvas.drawArc(mOval, -90, 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xff969696);
        mPaint.setTextSize(13 * d);
        canvas.drawText("加载中...", cx, cy + r + 20 * d, mPaint);
    }
}
