// Stand-in for the XRecyclerView library's progress style names; the stand-in list draws no progress, so they only name the values.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallRotate = 7;
    public static final int BallSpinFadeLoader = 22;
}
