// Stand-in for XRecyclerView's com.jcodecraeer.xrecyclerview.ProgressStyle (not served here): the names of
// the loading animations the screens pick (the stand-in shows Android's own ProgressBar for each).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallRotate = 7;
    public static final int BallSpinFadeLoader = 22;
}
