/*
 * Base fragment matching BasicActivity, without the title bar: inflate loads the layout, injects
 * views and clicks into a chosen target, then calls afterSetContentView. Logic objects, the
 * progress dialog, toasts and TakePhoto work as in the activity. Every UI call goes through
 * getActivity, which is null while the fragment is detached, and BasicUi then skips the toast or
 * the dialog.
 */
package com.android.baseline.framework.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类：控件与点击注入、逻辑层结果（onResponse / checkResponse）、进度框、提示、拍照选图
 */
public class BasicFragment extends Fragment implements TakePhoto.TakeResultListener {
    private final List<Object> logics = new ArrayList<>();
    private ProgressDialog progressDialog;
    private TakePhoto takePhoto;

    /**
     * 加载布局，向 target 注入控件与点击，再调用 afterSetContentView；onCreateView 返回它
     */
    protected View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, Object target) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layoutId, container, false);
        // The target need not be the fragment; any object with @ViewInject or @OnClick members can
        // be filled from this view.
        ViewInjector.inject(target, view);
        afterSetContentView(view);
        return view;
    }

    /** 布局加载并注入之后调用 */
    protected void afterSetContentView(View view) {
    }

    /** 注册逻辑层对象，原样返回 */
    public <T> T registLogic(T logic) {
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

    public boolean checkResponse(Message msg, boolean showError) {
        if (BasicUi.isAnswered(msg)) {
            return true;
        }
        // A detached fragment has no activity to read the fallback text from, so the toast is
        // skipped.
        if (showError && getActivity() != null) {
            showToast(BasicUi.failureDesc(getActivity(), msg));
        }
        return false;
    }

    public void showProgress(String message) {
        progressDialog = BasicUi.showProgress(getActivity(), progressDialog, message);
    }

    public void hideProgress() {
        BasicUi.hideProgress(progressDialog);
    }

    public void showToast(String message) {
        BasicUi.showToast(getActivity(), message);
    }

    /** 拍照、选图 */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // This fragment is passed as the host, so the fragment overload of TakePhotoImpl is
            // used.
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToast(msg);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePhoto != null) {
            takePhoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // There is no handler to clear here, unlike BasicActivity; only the dialog and the logic
        // list are released.
        hideProgress();
        logics.clear();
        super.onDestroy();
    }
}
