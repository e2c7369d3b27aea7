/*
 * Registers itself on the root view's global layout at construction and, on each layout pass,
 * compares the visible window frame with the root height. It notifies every listener once per
 * change between open and closed.
 */
package com.alvivik.highwaypatrol.ui.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听软键盘的弹出与收起：根布局可见高度比整体高度少出一截（键盘高度）即为弹出
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /** 高度差超过根布局高度的这一比例才算键盘弹出 */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    /**
     * Holds the last reported state so repeated layout passes do not notify again.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = activityRootView.getRootView().getHeight();
        int heightDiff = rootHeight - r.height();
        // Example: with a 2000 px root the threshold is 300; a 900 px difference is reported as
        // open with height 900, the whole difference.
        if (!isSoftKeyboardOpened && heightDiff > rootHeight * KEYBOARD_MIN_RATIO) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < rootHeight * KEYBOARD_MIN_RATIO) {
            // Reached only when the difference drops strictly below the threshold; a difference
            // exactly equal to it changes neither state.
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
