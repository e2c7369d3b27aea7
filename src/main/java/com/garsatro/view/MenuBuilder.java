/*
 * Keeps one menu window at a time: show closes the previous one and takes the adapter's view,
 * reused from a per-layout cache when useCache is true. It places that view in a fresh copy of the
 * builder's layout and shows it full width at the parent's bottom. The window is focusable and
 * closes on outside touches.
 */
package com.garsatro.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.garsatro.utils.U;

/**
 * Shows a menu at the bottom of the parent frame: the builder's layout, with the adapter's view
 * put into its view of the given id.
 */
public class MenuBuilder {

    private Context mContext;
    private View mParent;
    private int mLayout;
    private int mId;

    private SparseArray<View> mCache = new SparseArray<View>();
    private PopupWindow mWindow;

    public MenuBuilder(Context context, FrameLayout parent, int layout, int id) {
        mContext = context;
        mParent = parent;
        mLayout = layout;
        mId = id;
    }

    public void show(MenuAdapter adapter, Object... args) {
        if (U.isNull(adapter))
            return;
        dismiss();

        View view = adapter.useCache() ? mCache.get(adapter.getLayout()) : null;
        if (U.isNull(view)) {
            view = LayoutInflater.from(mContext).inflate(adapter.getLayout(), null);
            if (adapter.useCache())
                mCache.put(adapter.getLayout(), view);
        }
        view = adapter.getView(view, args);
        // A cached view still sits in the previous menu's container, and addView refuses a view
        // that already has a parent.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);

        // The view with id mId inside mLayout must be a ViewGroup for the cast to hold.
        View menu = LayoutInflater.from(mContext).inflate(mLayout, null);
        ((ViewGroup) menu.findViewById(mId)).addView(view);

        mWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (U.notNull(mWindow))
            mWindow.dismiss();
        // No dismiss listener is set on this window, so the field is reset here.
        mWindow = null;
    }

    public void clear() {
        dismiss();
        mCache.clear();
    }

    public interface MenuAdapter {

        public int getLayout();

        public boolean useCache();

        public View getView(View view, Object... args);

    }
}
