/*
 * Keeps at most one PopupWindow open: show closes the current one, then wraps the adapter's view,
 * possibly reused from a per-layout cache, in a new window. The adapter picks size, focus, anchor,
 * offsets and animation, some of them from defaults the builder passes in. Each close, whether by
 * dismiss, by the timer or by the user, reaches onDismiss, which tells the adapter and resets the
 * state.
 */
package com.garsatro.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.garsatro.utils.U;

/**
 * Shows one dialog at a time in a PopupWindow over the parent frame. With a background the
 * adapter's view sits at the builder's gravity inside the builder's layout, which fills the screen
 * in the background colour; without one the view is shown alone. A duration above 0 closes the
 * dialog after that many milliseconds.
 */
public class DialogBuilder implements PopupWindow.OnDismissListener {

    private Context mContext;
    private View mParent;
    private int mLayout;
    private int mAnimation;
    private int mGravity;
    private int mDuration;
    private int mBackgroundColor;

    /**
     * Views keyed by layout resource id, stored only for adapters whose isCache returns true.
     */
    private SparseArray<View> mCache = new SparseArray<View>();
    private Handler mHandler = new Handler();
    private PopupWindow mWindow;
    private DialogAdapter mAdapter;

    public DialogBuilder(Context context, FrameLayout parent, int layout, int animation,
            int gravity, int duration, int backgroundColor) {
        mContext = context;
        mParent = parent;
        mLayout = layout;
        mAnimation = animation;
        mGravity = gravity;
        mDuration = duration;
        mBackgroundColor = backgroundColor;
    }

    public void show(DialogAdapter adapter, Object... args) {
        if (U.isNull(adapter))
            return;
        // Closes the previous dialog so only one shows; its dismiss listener still reports to the
        // old adapter, since mAdapter is replaced only further down.
        dismiss();

        View view = adapter.isCache() ? mCache.get(adapter.getLayout()) : null;
        if (U.isNull(view)) {
            view = LayoutInflater.from(mContext).inflate(adapter.getLayout(), null);
            if (adapter.isCache())
                mCache.put(adapter.getLayout(), view);
        }
        view = adapter.getView(view, args);
        // A cached view may still sit in the frame of an earlier window; a view can have only one
        // parent, so it is detached before being added again.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);

        int width = adapter.getWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = adapter.getHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background the window fills the screen and the view sits in the frame at mGravity
        // with the adapter's size; the adapter may replace the builder's colour.
        if (adapter.isBackground()) {
            ViewGroup frame = (ViewGroup) LayoutInflater.from(mContext).inflate(mLayout, null);
            frame.addView(view, new FrameLayout.LayoutParams(width, height, mGravity));
            frame.setBackgroundColor(adapter.getBackgroundColor(mBackgroundColor));
            mWindow = new PopupWindow(frame, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            mWindow = new PopupWindow(view, width, height);
        }
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setAnimationStyle(U.notNull(adapter.getAnimation()) ? adapter.getAnimation() : mAnimation);
        mWindow.setFocusable(adapter.isFocus());
        mWindow.setOnDismissListener(this);
        mAdapter = adapter;

        // With an anchor the window drops below that view, shifted by the offsets; otherwise it is
        // placed in the parent at mGravity with the same offsets.
        View anchor = adapter.getAnchor();
        if (U.notNull(anchor))
            mWindow.showAsDropDown(anchor, adapter.getXoff(), adapter.getYoff());
        else
            mWindow.showAtLocation(mParent, mGravity, adapter.getXoff(), adapter.getYoff());
        adapter.onShow(mWindow);

        if (mDuration > 0) {
            // The timer keeps its own window, so the check fails if another show has replaced it
            // or if it is already closed. Example: with mDuration 3000, a dialog shown at 0 ms
            // closes at 3000 ms unless it is replaced first.
            final PopupWindow window = mWindow;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (window == mWindow)
                        dismiss();
                }
            }, mDuration);
        }
    }

    @Override
    public void onDismiss() {
        if (U.notNull(mAdapter))
            mAdapter.onDismiss(mWindow);
        mAdapter = null;
        mWindow = null;
    }

    public void dismiss() {
        if (U.notNull(mWindow))
            mWindow.dismiss();
    }

    public void clear() {
        dismiss();
        mHandler.removeCallbacksAndMessages(null);
        mCache.clear();
    }

    public interface DialogAdapter {

        public int getLayout();

        public boolean isCache();

        public boolean isFocus();

        public boolean isBackground();

        public int getAnimation();

        public View getAnchor();

        public int getXoff();

        public int getYoff();

        public int getBackgroundColor(int backgroundColor);

        public int getWidth(int width);

        public int getHeight(int height);

        public View getView(View view, Object... args);

        public void onShow(PopupWindow popupWindow);

        public void onDismiss(PopupWindow popupWindow);

    }
}
