/*
 * Translates the single child of a ScrollView instead of scrolling when a drag pushes past either
 * end. The last Y is shared by onInterceptTouchEvent and onTouchEvent because a drag may begin on
 * a child view. While the pull lasts, moves are consumed, and on release the child animates back
 * to zero.
 */
package com.alvivik.highwaypatrol.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content follows the finger a little past its top or bottom edge and springs back
 * when released.
 */
public class BounceScrollView extends ScrollView {
    /**
     * The content moves half as far as the finger: a 100 px pull moves it 50 px.
     */
    private static final float DRAG_RATIO = 0.5f;
    private static final int BACK_MILLIS = 200;

    private float lastY;
    private boolean dragging;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here too because, when a child view takes the down event, onTouchEvent
            // first sees the gesture at a later move.
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    boolean atTop = !canScrollVertically(-1);
                    boolean atBottom = !canScrollVertically(1);
                    float offset = content.getTranslationY() + dy * DRAG_RATIO;
                    // The offset accumulates from the current translation, so pulling back toward
                    // the edge shrinks it, and this branch holds only while the content stays
                    // displaced the right way.
                    if ((atTop && offset > 0) || (atBottom && offset < 0)) {
                        dragging = true;
                        content.setTranslationY(offset);
                        return true;
                    }
                    // Once the offset would cross zero, the content snaps to rest and the move
                    // continues as normal scrolling.
                    if (dragging) {
                        dragging = false;
                        content.setTranslationY(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        content.animate().translationY(0).setDuration(BACK_MILLIS).start();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
