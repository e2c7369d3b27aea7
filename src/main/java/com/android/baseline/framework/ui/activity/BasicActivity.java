/*
 * Base activity that, given a layout id in setContentView, can wrap it in a shared title-bar
 * layout, binds annotated views and click handlers through ViewInjector, then calls
 * afterSetContentView and afterSetData in that order, so subclasses see the injected fields in
 * both hooks. Logic objects passed to registLogic are held until onDestroy. onResponse is the hook
 * for their results, which checkResponse tests through BasicUi, toasting the failure text. The
 * progress dialog and toasts go through BasicUi. The lazily built TakePhoto gets this activity's
 * results forwarded to it and reports back through takeSuccess, takeFail and takeCancel.
 */
package com.android.baseline.framework.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：标题栏、控件与点击注入、逻辑层结果（onResponse / checkResponse）、进度框、提示、拍照选图
 * <p>
 * setContentView 之后依次：注入控件与点击，afterSetContentView，afterSetData
 */
public class BasicActivity extends FragmentActivity implements TakePhoto.TakeResultListener {
    /**
     * Pending posts on this handler are dropped in onDestroy, so queued work cannot run after the
     * activity is gone.
     */
    protected Handler mHandler = new Handler();
    /** 标题栏左边（返回） */
    protected LinearLayout llLeft;
    /** 标题栏右边（文字或图标） */
    protected LinearLayout llRight;
    /** 标题栏新消息红点 */
    protected View message;
    /**
     * The title-bar views stay null when isToolBarVisible returns false; the title-bar setters
     * check them and do nothing in that case.
     */
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private OnLeftClickListener onLeftClickListener;

    /**
     * Keeps a reference to each registered logic object until onDestroy clears the list.
     */
    private final List<Object> logics = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Created on the first getTakePhoto call; onActivityResult forwards to it only once it exists.
     */
    private TakePhoto takePhoto;

    @Override
    public void setContentView(int layoutResID) {
        if (isToolBarVisible()) {
            // The base layout is inflated without a parent and the page layout is attached into
            // its basic_content frame, so the page sits under the title bar.
            View root = getLayoutInflater().inflate(R.layout.basic_activity_layout, null);
            FrameLayout content = (FrameLayout) root.findViewById(R.id.basic_content);
            getLayoutInflater().inflate(layoutResID, content, true);
            super.setContentView(root);
            initTitleBar(root);
        } else {
            super.setContentView(layoutResID);
        }
        // Injection scans the decor view, so annotated ids can name title-bar views as well as
        // page views; it runs before the two hooks so their code sees the fields filled.
        ViewInjector.inject(this, getWindow().getDecorView());
        afterSetContentView();
        afterSetData();
    }

    private void initTitleBar(View root) {
        llLeft = (LinearLayout) root.findViewById(R.id.basic_title_left);
        llRight = (LinearLayout) root.findViewById(R.id.basic_title_right);
        tvTitle = (TextView) root.findViewById(R.id.basic_title_text);
        tvRight = (TextView) root.findViewById(R.id.basic_title_right_text);
        ivRight = (ImageView) root.findViewById(R.id.basic_title_right_img);
        message = root.findViewById(R.id.basic_title_message);
        // Back always finishes the activity after the optional listener has run; the listener
        // cannot stop it.
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onClickListener(v);
                }
                finish();
            }
        });
    }

    /** 布局设置并注入之后调用 */
    protected void afterSetContentView() {
    }

    /** afterSetContentView 之后调用，用于填充数据 */
    protected void afterSetData() {
    }

    /** 是否显示标题栏 */
    protected boolean isToolBarVisible() {
        return true;
    }

    /**
     * @param showBack  是否显示返回
     * @param title     标题
     * @param showRight 是否显示右边
     */
    public void setTitleBar(boolean showBack, String title, boolean showRight) {
        // A null title view means the title bar was never built, so the call is ignored.
        if (tvTitle == null) {
            return;
        }
        // INVISIBLE keeps the back area's space in the row, while a hidden right area uses GONE
        // and takes none.
        llLeft.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        tvTitle.setText(title);
        llRight.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    public void setTitleBar(boolean showBack, int titleResId, boolean showRight) {
        setTitleBar(showBack, getString(titleResId), showRight);
    }

    /** 标题栏右边显示文字 */
    public void setRightText(int resId) {
        if (tvRight == null) {
            return;
        }
        // Only the text is made visible; an icon set earlier through setRightDrawable stays
        // visible beside it.
        tvRight.setText(resId);
        tvRight.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.VISIBLE);
    }

    /** 标题栏右边显示图标 */
    public void setRightDrawable(int resId) {
        if (ivRight == null) {
            return;
        }
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.VISIBLE);
    }

    public void setRightListener(View.OnClickListener listener) {
        if (llRight != null) {
            llRight.setOnClickListener(listener);
        }
    }

    /** 标题栏返回被点击时先调用 listener，再关闭界面 */
    public void setOnLeftClicklistener(OnLeftClickListener listener) {
        this.onLeftClickListener = listener;
    }

    /** 注册逻辑层对象，原样返回 */
    public <T> T registLogic(T logic) {
        // Duplicates are not checked, so the same object added twice is held twice until
        // onDestroy.
        logics.add(logic);
        return logic;
    }

    /** 逻辑层的结果：msg.what 为请求 id，msg.obj 为 InfoResult */
    public void onResponse(Message msg) {
    }

    /** 结果是否成功（code "0" 或 "1"），失败时提示其 desc */
    public boolean checkResponse(Message msg) {
        return checkResponse(msg, true);
    }

    /**
     * @param showError 失败时是否提示其 desc
     */
    public boolean checkResponse(Message msg, boolean showError) {
        // A success returns at once without a toast; anything else, including a null message or
        // one whose obj is not an InfoResult, counts as failure.
        if (BasicUi.isAnswered(msg)) {
            return true;
        }
        if (showError) {
            showToast(BasicUi.failureDesc(this, msg));
        }
        return false;
    }

    public void showProgress(String message) {
        // BasicUi may create the dialog or hand back the old one; storing its return lets later
        // calls reuse one dialog and lets hideProgress close it.
        progressDialog = BasicUi.showProgress(this, progressDialog, message);
    }

    public void hideProgress() {
        BasicUi.hideProgress(progressDialog);
    }

    public void showToast(String message) {
        BasicUi.showToast(this, message);
    }

    public void hideSoftKeyBoard() {
        // The keyboard is hidden through the focused view's window token; with nothing focused the
        // call does nothing.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** 拍照、选图 */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // The library's message is shown as it is; an empty message shows nothing, because BasicUi
        // skips empty text.
        showToast(msg);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePhoto != null) {
            takePhoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left showing on a destroyed
        // activity.
        hideProgress();
        mHandler.removeCallbacksAndMessages(null);
        logics.clear();
        super.onDestroy();
    }

    /** 标题栏返回的点击 */
    public interface OnLeftClickListener {
        void onClickListener(View v);
    }
}
