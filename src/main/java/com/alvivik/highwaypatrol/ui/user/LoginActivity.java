/*
 * Runs the sign-in screen in two network steps. A login tap validates both fields and asks
 * LoginDispatchLogic for dispatch information; only when that reply has a non-empty project URL is
 * it stored on MyDroid and UserLogic asked to log in. Replies come back through onResponse keyed
 * by message id, which routes them to the version check, the dispatch step, or the final step that
 * saves or clears the stored credentials and leaves the screen. judge sets userName and passWord,
 * and the second request reuses them. The screen also checks for an app update on start, restores
 * remembered credentials, and goes straight to HomeActivity when MyDroid already reports a login.
 */
package com.alvivik.highwaypatrol.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.util.IntentUtil;
import com.android.baseline.util.KVDBHelper;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.LoginDispatchLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.DispatchInfo;
import com.alvivik.highwaypatrol.model.VersionInfo;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.user.update.DownloadActivity;
import com.alvivik.highwaypatrol.ui.view.AlertView;
import com.alvivik.highwaypatrol.ui.view.SoftKeyboardStateHelper;
import com.alvivik.highwaypatrol.util.MyUtil;
import com.alvivik.highwaypatrol.util.StringUtil;

public class LoginActivity  extends BasicActivity {

    @ViewInject(R.id.login_btn)
    private Button login_btn;
    @ViewInject(R.id.login_username)
    private EditText login_username;
    @ViewInject(R.id.login_password)
    private EditText login_password;
    @ViewInject(R.id.remember_password)
    private CheckBox remember_password;
    @ViewInject(R.id.login_custom_ll)
    private LinearLayout customLL;

    private final String TAG = LoginActivity.class.getName();
    private String userName;
    private String passWord;

    private UserLogic userLogic;
    private LoginDispatchLogic loginDispatchLogic;
    private KVDBHelper kvdbHelper;

    /**
     * Records which field was touched last, so closing the keyboard removes focus from that field
     * only.
     */
    private boolean isEditName = true;
    /**
     * True when the starting intent carries the isJPush extra; a successful login then just
     * finishes this screen instead of opening HomeActivity.
     */
    private boolean isJPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

    }
    private Context mContext;
    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // loginDispatchLogic is created here and used by both the login button and the update
        // check at the end of this method, so it must be set before either.
        loginDispatchLogic = registLogic(new LoginDispatchLogic(this, this));
        kvdbHelper = new KVDBHelper();
        isJPush = getIntent().getBooleanExtra("isJPush", false);

        customLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,CustomActivity.class));
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // judge also copies the trimmed field values into userName and passWord, which
                // dispatchUserAuthen later passes on to UserLogic.
                if(judge()){
                    showProgress(getString(R.string.now_login));
                    loginDispatchLogic.dispatchUserAuthen(userName,passWord);
                }
            }
        });

        /***
        * 点击屏幕，编辑框失去焦点，并隐藏虚拟键盘
        */
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
            }
        });
        // When the keyboard closes, the field touched last loses focus again after the 100 ms
        // delay in onFocusChange*.
        new SoftKeyboardStateHelper(findViewById(R.id.activity_login_root_layout))
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        if (isEditName) {
                            onFocusChangeByName(false);
                        } else {
                            onFocusChangeByPwd(false);
                        }

                    }
                });

        // Both fields start non-focusable, so neither holds focus until the user touches it.
        onFocusChangeByName(false);
        onFocusChangeByPwd(false);
        login_username.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // On press, the field becomes focusable again and takes focus; returning false
                // lets the EditText still handle the touch itself, for example to place the
                // cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isEditName = true;
                    login_username.setFocusable(true);
                    login_username.setFocusableInTouchMode(true);
                    login_username.requestFocus();
                    login_username.requestFocusFromTouch();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return false;
            }
        });

        login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the user name clears the password, including changes made by
                // setText.
                login_password.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        login_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isEditName = false;
                    login_password.setFocusable(true);
                    login_password.setFocusableInTouchMode(true);
                    login_password.requestFocus();
                    login_password.requestFocusFromTouch();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return false;
            }
        });

        // Sends the installed version code for an update check; the reply arrives in onResponse as
        // R.id.updateApp.
        loginDispatchLogic.updateApp(1, MyUtil.getLocalVersionCode(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a login completed elsewhere also skips it.
        if (MyDroid.getsInstance().isLogin()) {
            IntentUtil.startActivity(LoginActivity.this, HomeActivity.class);
            finish();
        }
    }

    private InputMethodManager mImm;
    @ViewInject(R.id.login_content_ll)
    private View mView;
    /**
     * 隐藏软键盘
     */
    @Override
    public void hideSoftKeyBoard() {
        try {
            // The InputMethodManager is fetched on first use and kept for later calls.
            if (mImm == null) {
                mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }
            View localView = getCurrentFocus();
            // Without a focused view there is no window token to pass, so nothing is hidden.
            if (localView != null) {
                mImm.hideSoftInputFromWindow(localView.getWindowToken(), 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onFocusChangeByName(final boolean hasFocus) {
        // The Handler posts on the calling thread's looper; after 100 ms, false makes the field
        // non-focusable, which drops any focus it holds, while true makes it focusable and
        // requests focus.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus) {
                    login_username.setFocusable(true);
                    login_username.setFocusableInTouchMode(true);
                    login_username.requestFocus();
                    login_username.requestFocusFromTouch();
                } else {
                    login_username.setFocusable(false);
                    login_username.requestFocus();
                }

            }
        }, 100);


    }

    /**
     * Same delayed focus switch as onFocusChangeByName, applied to the password field.
     */
    private void onFocusChangeByPwd(final boolean hasFocus) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus) {
                    login_password.setFocusable(true);
                    login_password.setFocusableInTouchMode(true);
                    login_password.requestFocus();
                    login_password.requestFocusFromTouch();
                } else {
                    login_password.setFocusable(false);
                    login_password.requestFocus();
                }

            }
        }, 100);

    }

    @Override
    protected void afterSetData() {
        super.afterSetData();
        // Both values default to an empty string when nothing was stored; only a non-blank stored
        // password ticks remember_password.
        String userName = kvdbHelper.getString("userName","");
        String passWord = kvdbHelper.getString("passWord","");
        // The name is set before the password because the user name watcher clears the password on
        // every change; the other order would wipe the restored password.
        login_username.setText(userName);
        login_username.setSelection(userName.length());
        login_password.setText(passWord);
        if (!passWord.trim().equals("")){
            remember_password.setChecked(true);
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Each id matches one request; hideProgress runs before the dispatch and login steps so
        // their own handlers can show new progress or a toast.
        switch (msg.what){
            // 检查app版本
            case R.id.updateApp:
                updateApp(msg);
                break;
            // 从配置系统获取跳转信息
            case R.id.dispatchUserAuthen:
                hideProgress();
                dispatchUserAuthen(msg);
                break;
            // 用户登录
            case R.id.userlogin:
                hideProgress();
                gotoActivity(msg);
                break;
        }
    }

    private void updateApp(Message msg){
        // The dialog appears only when the reply carries a VersionInfo; an empty reply leaves the
        // login screen as it is.
        if (checkResponse(msg, false)) {
            InfoResult<VersionInfo> infoResult = (InfoResult<VersionInfo>) msg.obj;
            if(infoResult != null && infoResult.getData()!=null){
                final VersionInfo versionInfo = infoResult.getData();
                showUpdateDialog(versionInfo);
            }
        }
    }

    private void showUpdateDialog(final VersionInfo versionInfo){
        // Not cancelable, so the user must pick one of the two buttons; literal backslash-n
        // sequences in the description become real line breaks.
        new AlertView
                .Builder(this)
                .setTitle("版本更新")
                .setMessage(versionInfo.getDescription().replace("\\n","\n"))
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // getIsforce 0 lets the user dismiss the dialog and stay; any other value
                        // closes this screen.
                        if (versionInfo.getIsforce() == 0) {
                            dialog.dismiss();
                        } else {
                            finish();
                        }
                    }
                })
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // The VersionInfo goes to DownloadActivity as an intent extra, and this
                        // screen finishes.
                        Intent intent = new Intent(LoginActivity.this, DownloadActivity.class);
                        intent.putExtra("versionInfo", versionInfo);
                        startActivity(intent);
                        finish();
                    }
                }).create().show();
    }

    // 从配置系统获取跳转信息
    private void dispatchUserAuthen(Message msg) {
        // Only a reply whose DispatchInfo has a non-empty project URL counts as valid credentials;
        // it is stored on MyDroid before the login request, and progress is shown again because
        // onResponse already hid it.
        if (checkResponse(msg, true)) {
            InfoResult<DispatchInfo> twoInfoResult = (InfoResult<DispatchInfo>) msg.obj;
            if(twoInfoResult != null && twoInfoResult.getData() != null && !StringUtil.isEmpty(twoInfoResult.getData().getProject_url())){
                MyDroid.getsInstance().setDispatchInfo(twoInfoResult.getData());
                showProgress(getString(R.string.now_login));
                // A new UserLogic is registered on each successful dispatch step.
                userLogic = registLogic(new UserLogic(this, this));
                userLogic.getUserLogin(userName,passWord);
            }else {
                showToast("非常遗憾，账号、密码不正确！");
            }
        }
    }
    private Bundle bundle;
    private void gotoActivity(Message msg) {
        if (checkResponse(msg, false)) {
            // With the box unchecked, the saved user name is kept but the saved password is
            // blanked, so the next start fills in only the name.
            if (remember_password.isChecked()) {
                kvdbHelper.putString("userName",userName);
                kvdbHelper.putString("passWord",passWord);
            } else {
                kvdbHelper.putString("passWord","");
            }
            // bundle is only ever a fresh empty Bundle here, so getInt returns the default 0 and
            // the choice falls to isJPush.
            if(bundle == null){
                bundle = new Bundle();
            }
            if(bundle.getInt("isUserLogin",0)==1){
                finish();
            }else if(isJPush){
                finish();
            }else{
                IntentUtil.startActivity(LoginActivity.this, HomeActivity.class);
                finish();
            }
        }else{
            showToast("非常遗憾，账号、密码不正确！");
        }
    }
    /**
     * Both fields are trimmed before checking, so spaces alone count as empty; the name is checked
     * first, so with both fields empty only the account toast appears.
     */
    public boolean judge() {
        userName = login_username.getText().toString().trim();
        passWord = login_password.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.input_account));
            return false;
        }
        if (TextUtils.isEmpty(passWord)) {
            showToast(getString(R.string.input_password));
            return false;
        }

        return true;
    }

    @Override
    protected boolean isToolBarVisible() {
        // Returning false hides the base class tool bar on this screen.
        return false;
    }
}
