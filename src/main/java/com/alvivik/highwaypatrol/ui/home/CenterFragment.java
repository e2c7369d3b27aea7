/*
 * Shows the signed-in user's profile page: stored user info is loaded into read-only fields, and
 * name, phone and WeChat become editable when a PersonalEditEvent arrives, then are sent to the
 * server. Clicks open settings, password change, a QR code dialog built from the user id, an
 * avatar picture chooser, or a logout confirmation. Server replies return through onResponse keyed
 * by message.what: logout stops the tracking service and opens login, avatar upload stores the
 * returned URL, and profile save copies the edited values into the shared user info. The fields
 * userName, phone, weichat and headUrl carry values from the edit and upload steps into the later
 * save request and its reply.
 */
package com.alvivik.highwaypatrol.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.util.IntentUtil;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.PersonalEditEvent;
import com.alvivik.highwaypatrol.logic.personal.PersonalLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.service.PatrolTrackService;
import com.alvivik.highwaypatrol.ui.personal.ChangePasswdActivity;
import com.alvivik.highwaypatrol.ui.personal.SettingActivity;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.ui.view.CircleImageView;
import com.alvivik.highwaypatrol.util.AlertDialogUtils;
import com.alvivik.highwaypatrol.util.AppUtil;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;
import com.alvivik.highwaypatrol.util.StringUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的fragment
 */
public class CenterFragment extends BasicFragment implements View.OnClickListener {
    private final String TAG = CenterFragment.class.getName();
    private RelativeLayout settingLayout, changePasswdLayout, qrCodeLayout, outLoginLayout;
    private CircleImageView headImg;
    private PersonalLogic personalLogic;
    //个人信息界面的ui
    private EditText personalName, deptEdit, jobEdit, phoneNo, wechatNo;
    /**
     * Starts empty and changes only after a successful avatar upload; commit sends whatever it
     * holds, so a save with no new upload in this fragment sends the empty string.
     */
    private String headUrl = "";
    private ImageView qrCodeImg;
    private CapturePhotoHelper photoHelper;
    private UserLogic userLogic;
    private TextView tvVersion;
    /**
     * User info read in onCreateView; a successful save writes the edited values into it and
     * stores it back, and the QR dialog won't open while it is null.
     */
    private UserInfo info;
    /**
     * Hold the trimmed values read when editing ends, so the perfectInformation reply writes
     * exactly what was sent into info.
     */
    private String userName = "", phone = "", weichat = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_center, container, false);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView(rootView);
        info = MyDroid.getsInstance().getUserInfo();
        initData(info);
        // Registering the logic objects with this fragment is what routes their replies into
        // onResponse.
        personalLogic = registLogic(new PersonalLogic(this, getActivity()));
        userLogic = registLogic(new UserLogic(this, getActivity()));
        return rootView;
    }

    private void initView(View rootView) {
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.personal_setting_layout);
        changePasswdLayout = (RelativeLayout) rootView.findViewById(R.id.personal_change_passwd_layout);
        headImg = (CircleImageView) rootView.findViewById(R.id.personal_header_pic);
        qrCodeLayout = (RelativeLayout) rootView.findViewById(R.id.personal_qr_card_layout);
        outLoginLayout = (RelativeLayout) rootView.findViewById(R.id.personal_exit_layout);
        personalName = (EditText) rootView.findViewById(R.id.personal_name);
        phoneNo = (EditText) rootView.findViewById(R.id.personal_phone_numb);
        wechatNo = (EditText) rootView.findViewById(R.id.personal_wechat_numb);
        deptEdit = (EditText) rootView.findViewById(R.id.personal_dept_tv);
        jobEdit = (EditText) rootView.findViewById(R.id.personal_job_tv);
        qrCodeImg = (ImageView) rootView.findViewById(R.id.personal_qr_code);
        tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        changePasswdLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        qrCodeImg.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        outLoginLayout.setOnClickListener(this);
        // The page starts read-only; only setEnable unlocks editing.
        setViewEnable(false);
    }

    private void initData(UserInfo userInfo) {
        // With no signed-in user the early return skips every assignment, including the version
        // label.
        if (userInfo == null) {
            return;
        }
        // A NullPointerException from any step is printed and skips the remaining assignments, so
        // fields after the failing one stay unset.
        try {
            Glide.with(getActivity())
                    .load(userInfo.getHeadURL())
                    .error(R.mipmap.normal)
                    .into(headImg);
            personalName.setText(userInfo.getUserName());
            wechatNo.setText(userInfo.getWechat());
            phoneNo.setText(userInfo.getMobile());
            deptEdit.setText(userInfo.getDepartmentName());
            jobEdit.setText(userInfo.getOffice());
            tvVersion.setText("V" + MyUtil.getLocalVersionName(getActivity()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void afterSetContentView(View rootView) {
        super.afterSetContentView(rootView);
    }

    /**
     * In both modes department and job stay disabled; the avatar gets a click listener only while
     * editing, so the picture dialog can't be opened from the read-only page.
     */
    private void setViewEnable(boolean isEnable) {
        if (isEnable) {
            headImg.setOnClickListener(this);
            personalName.setEnabled(true);
            phoneNo.setEnabled(true);
            wechatNo.setEnabled(true);
            deptEdit.setEnabled(false);
            jobEdit.setEnabled(false);
        } else {
            headImg.setOnClickListener(null);
            personalName.setEnabled(false);
            phoneNo.setEnabled(false);
            wechatNo.setEnabled(false);
            deptEdit.setEnabled(false);
            jobEdit.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this fragment only
        // between those two callbacks.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because it changes views. An event whose isEnable() is false
     * switches to edit mode; one whose isEnable() is true ends it by reading, checking and
     * committing the values. The host activity is cast to HomeActivity, so another host would
     * throw ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEnable(PersonalEditEvent event) {
        HomeActivity activity = (HomeActivity) getActivity();
        if (!event.isEnable()) {//能够编辑信息
            activity.isEdit = true;
            setViewEnable(true);
            activity.swicthRightBtn();
        }
        if (event.isEnable()) {
            userName = personalName.getText().toString().trim();
            weichat = wechatNo.getText().toString().trim();
            phone = phoneNo.getText().toString().trim();
            // The phone is checked only when non-empty; a blank phone is sent as is.
            if (!StringUtil.isEmpty(phone)) {
                if (!MyUtil.isMobileNO(phone)) {
                    showToast("手机号格式不正确");
                    // Returning here skips commit and leaves edit mode on, so the user can correct
                    // a number that isMobileNO rejects and finish again.
                    return;
                }
            }
            commit();
            activity.isEdit = false;
            setViewEnable(false);
            activity.swicthRightBtn();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(Message message) {
        super.onResponse(message);
        // Each case first hides the progress dialog shown when the matching request was sent,
        // whether or not checkResponse accepts the reply.
        switch (message.what) {
            case R.id.logout:
                hideProgress();
                if (checkResponse(message)) {
                    // The tracking service is stopped only if it is running, then the stored user
                    // is cleared before login opens as a single-task activity.
                    if (AppUtil.isServiceRunning(getActivity(), PatrolTrackService.class.getName())) {
                        Intent patrolIntent = new Intent(getActivity(), PatrolTrackService.class);
                        getActivity().stopService(patrolIntent);
                    }
                    showToast(((InfoResult) message.obj).getDesc());
                    MyDroid.getsInstance().setUserInfo(null);
                    IntentUtil.startSingleTaskActivity(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.uploadimage:
                hideProgress();
                if (checkResponse(message)) {
                    PicInfo picInfo = ((InfoResult<PicInfo>) message.obj).getData();
                    // Only the first returned URL is kept; it reaches the server only with the
                    // next commit.
                    headUrl = picInfo.getImageURL().get(0);
                    if (MyDroid.getsInstance().getUserInfo() != null) {
                        MyDroid.getsInstance().getUserInfo().setHeadURL(headUrl);
                    }
                }
                break;
            case R.id.perfectInformation:
                hideProgress();
                if (checkResponse(message)) {
                    // The edited values are copied only after the server accepts them, so a failed
                    // save leaves the stored info unchanged.
                    if (info != null) {
                        info.setUserName(userName);
                        info.setMobile(phone);
                        info.setWechat(weichat);
                        MyDroid.getsInstance().setUserInfo(info);
                    }
                    showToast(((InfoResult) message.obj).getDesc());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // When needRaiseClickEvent() returns true the click is dropped before any dispatch.
        if (ClickEventUtils.needRaiseClickEvent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.personal_setting_layout:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.personal_header_pic:
                showTakePicDialog();
                break;
            case R.id.personal_qr_code:
            // The QR image and the QR row open the same dialog.
            case R.id.personal_qr_card_layout:
                showErdialog();
                break;
            case R.id.personal_exit_layout:
                // The first listener only dismisses; the second also shows progress and calls
                // exitAccount, whose reply comes back as R.id.logout in onResponse.
                AlertDialogUtils.outLogin(getActivity(), "提示", "是否需要退出？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgress(getString(R.string.loading_text));
                                personalLogic.exitAccount();
                            }
                        });
                break;
            case R.id.personal_change_passwd_layout:
                startActivity(new Intent(getActivity(), ChangePasswdActivity.class));
                break;
        }
    }

    /**
     * The avatar URL is sent together with the three text values; the reply arrives as
     * R.id.perfectInformation.
     */
    private void commit() {
        showProgress(getString(R.string.loading_text));
        personalLogic.perfectInformation(headUrl, userName, phone, weichat);
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String s) {
        super.takeFail(result, s);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first returned image is used; it is previewed from its local file at once,
        // before the upload finishes.
        headImg.setImageURI(Uri.parse("file:" + result.getImages().get(0).getOriginalPath()));
        List<String> images = new ArrayList<>();
        images.add(result.getImages().get(0).getOriginalPath());
        showProgress(getString(R.string.loading_text));
        // The uploaded URL arrives as R.id.uploadimage in onResponse and fills headUrl.
        userLogic.upLoadImage(images);
    }

    /**
     * The dialog is shown before its content view is set, and its width is 90% of the display
     * width, e.g. a 1080 px display gives (int)(1080 * 0.9) = 972 px.
     */
    public void showTakePicDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window window = dialog.getWindow();
        int x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = (int) (x * 0.9); // 调整dialog宽度
        window.setAttributes(params);
        Button btnTakePic = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button btnAlbum = (Button) dialog.findViewById(R.id.dialog_xiangce);
        btnTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A new helper is made on each choice; the two buttons differ only in the third
                // and fourth arguments, 1 and 1 here versus 0 and 10 for the album.
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 1, 1, true);
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 0, 10, true);
            }
        });
    }

    private void showErdialog() {
        // With no user info there is no id to encode, so no dialog opens.
        if (info == null) {
            return;
        }
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_personal_qr_code_show, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window window = dialog.getWindow();
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The window is a fixed 260 dp square, converted to pixels for the current screen density.
        params.width = MyUtil.dip2px(getActivity(), 260); // 调整dialog宽度
        params.height = MyUtil.dip2px(getActivity(), 260); // 调整dialog高度
        window.setAttributes(params);
        ImageView eIv = (ImageView) dialog.findViewById(R.id.dialog_er_wei);
        // The user id is encoded as a 195 by 195 pixel QR bitmap, with null passed for the centre
        // logo.
        eIv.setImageBitmap(CodeUtils.createImage(info.getuId(), 195, 195, null));
    }
}
