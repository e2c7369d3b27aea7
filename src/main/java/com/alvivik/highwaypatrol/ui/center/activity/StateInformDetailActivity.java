/*
 * Shows one status notification and lets the user reject it, receive it or pass it on, with
 * optional voice notes. afterSetContentView reads the intent extras and registers the two logic
 * objects. If nobody is logged in, it defers init until the login screen returns with request code
 * 110. init builds the views and requests the detail, and onResponse routes every server reply by
 * its message id. A VoiceEvent from the event bus starts an action: if it has a recording, the
 * upload runs first and its reply triggers the action. PersonnelEvent fills the user and role
 * lists that the pass-on action sends. Any successful action calls exit.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.google.gson.Gson;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.api.even.VoiceEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.HistoryListInfo;
import com.alvivik.highwaypatrol.model.StatusNotifyDetailInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.center.SpacesItemDecoration;
import com.alvivik.highwaypatrol.ui.center.adapter.StatusHistoryAdapter;
import com.alvivik.highwaypatrol.ui.center.dialog.InformTipDialog;
import com.alvivik.highwaypatrol.ui.center.dialog.ShowInformTipDialog;
import com.alvivik.highwaypatrol.ui.check.activity.CheckResultActivity;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.ImgListAdapter;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MediaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息通知详情
 */
public class StateInformDetailActivity extends BasicAudioActivity implements View.OnClickListener,
        StatusHistoryAdapter.OnRecyclerViewItemClickListener, OnItemClickListener,
        View.OnTouchListener {
    /**
     * Description text of the notification. It is bound with findViewById in initView rather than
     * injected, so it is null until init has run.
     */
    private TextView showAudioDesc;
    @ViewInject(R.id.ll_root_view)
    private View mRootView;
    private ImageView mIvAudio;
    private TextView mTvAudio;
    /**
     * Detail from the latest statusNotifyDetail reply. It stays null until that reply arrives,
     * which is why the audio click checks it first.
     */
    private StatusNotifyDetailInfo mList;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.plan_approver_text)
    private TextView approverTv;
    @ViewInject(R.id.patrol_type_text)
    private TextView senderName;
    @ViewInject(R.id.bottom_layout)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.plan_approver_view)
    private RelativeLayout planApproverView;

    /**
     * Horizontal list of review history entries, filled from the detail reply.
     */
    private RecyclerView mHistoryRecyclerView;
    private CenterLogic conterLogic;
    /**
     * Notification id taken from the intent. Every server call made here passes it.
     */
    private String statusId;
    /**
     * Shown as the sender name until the detail reply replaces it with the sender's user name.
     */
    private String senderId;
    private StatusHistoryAdapter mHistoryAdapter;
    /**
     * Text from the latest VoiceEvent. It is stored because, when a recording must be uploaded
     * first, the action only runs once the uploadVoice reply arrives.
     */
    private String mAudioDesc;
    private InputMethodManager mImm;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Last uploaded voice. A later VoiceEvent without a recording reuses its URL instead of an
     * empty one.
     */
    private VoiceInfo mVoiceInfo;
    @ViewInject(R.id.history_v)
    private LinearLayout history_v;
    /**
     * Type from the latest VoiceEvent. It is read again in the uploadVoice reply to choose which
     * call follows the upload.
     */
    private String voiceType;
    private UserLogic userLogic;
    /**
     * Last PersonnelEvent received. It is handed back to the selection screen as the "userState"
     * extra.
     */
    private PersonnelEvent userState;
    @ViewInject(R.id.rv_img_list)
    private RecyclerView rvImgList;
    private ImgListAdapter imgAdapter;
    /**
     * Sorted history list. Its indexes match the adapter positions that onItemClick receives for
     * history rows.
     */
    private List<HistoryListInfo> bean;
    /**
     * JSON array of checked user ids. It stays "" until a user selection arrives and is sent only
     * by the type "3" call.
     */
    private String uIdListJson = "";
    private String uRoleListJson = "";
    /**
     * Starts empty and only seeds ImgListAdapter; the detail reply supplies the real URLs through
     * setDataSource.
     */
    private List<String> imgUrlList = new ArrayList<>();
    private List<String> uIdList = new ArrayList<>();
    private List<String> uRoleList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Forwarded to the login screen when the user has to log in first.
     */
    private boolean isJPush = false;
    private boolean isFromCenter = false;//是否从中心跳转过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_inform_detail_layout);
        // Registration here pairs with unregister in onDestroy, so events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, getResources().getString(R.string.inform_content), false);
        statusId = getIntent().getStringExtra("statusId");
        senderId = getIntent().getStringExtra("senderId");
        isJPush = getIntent().getBooleanExtra("isJPush", false);
        isFromCenter = getIntent().getBooleanExtra("isFromCenter",false);

        conterLogic = registLogic(new CenterLogic(this, this));
         userLogic = registLogic(new UserLogic(this, this));

        // Opened from the center, the screen is read-only. The action bar is hidden now and kept
        // hidden when the detail arrives.
        if (isFromCenter) {
            bottomLayout.setVisibility(View.GONE);
        }

        // Without a logged-in user the views are not built and no detail is requested.
        // onActivityResult calls init once login has produced a user.
        if (MyDroid.getsInstance().getUserInfo() != null) {
            init();
        } else {
            Intent intent = new Intent(StateInformDetailActivity.this, LoginActivity.class);
            intent.putExtra("isJPush", isJPush);
            startActivityForResult(intent, 110);
        }
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        conterLogic.statusNotifyDetail(statusId);
    }

    private void initView() {
        mHistoryRecyclerView = (RecyclerView) findViewById(R.id.rv_history);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHistoryRecyclerView.setLayoutManager(manager);
        // The dimension is negated, so a 10px value gives a spacing of -10.
        int spacingInPixels = -(int) getResources().getDimension(R.dimen.login_register_10);
        mHistoryRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Attached images are laid out four to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvImgList.setLayoutManager(gridLayoutManager);

        showAudioDesc = (TextView) findViewById(R.id.plan_content_tv);
        // Scrolling movement lets the long description scroll inside its own box; onTouch stops
        // the parent from taking over that gesture.
        showAudioDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

        showAudioDesc.setOnTouchListener(this);
        mTvAudio = (TextView) findViewById(R.id.audio_text);
        mIvAudio = (ImageView) findViewById(R.id.audio_img);
        mTvAudio.setText("点击播放");
        mIvAudio.setImageResource(R.mipmap.play_audio);
        // Shows the raw sender id until the detail reply supplies a name.
        senderName.setText(senderId);
        mIvAudio.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_receive_chek).setOnClickListener(this);
        findViewById(R.id.tv_finish_chek).setOnClickListener(this);
        findViewById(R.id.plan_approver_view).setOnClickListener(this);
    }

    /**
     * Applies only to the description view. While a finger is down or moving, the parent is told
     * not to intercept, so the text scrolls instead of the page. On ACTION_UP the parent may
     * intercept again.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view


        if (v.getId() == R.id.plan_content_tv) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event unconsumed, so the TextView still handles it and
        // performs the scrolling.
        return false;
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Each logic call answers with its own id in msg.what. The progress shown before a request
        // is hidden in its reply branch.
        switch (msg.what) {
            case R.id.statusNotifyDetail:
                getstatusNotifyDetail(msg);
                break;
            // A successful receive shows the server's message and closes the screen with a refresh
            // result.
            case R.id.receiveStatusNotify:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    showToast(result.getDesc());
                    exit();
                }
                break;
            // Second step of an action with a recording. The uploaded voice is stored, and its URL
            // goes to the call chosen by voiceType.
            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    mVoiceInfo = (VoiceInfo) result.getData();
                    ListUtil.getInstance().setResetVoiceInfo((VoiceInfo) result.getData());
                    // "1" calls rejectStatusNotify, "2" receiveStatusNotify and "3"
                    // sendDownStatusNotify, the last one with the chosen user and role JSON. The
                    // same mapping applies in onVoiceEvent.
                    if (voiceType.equals("1")) {
                        showProgress(getString(R.string.loading_text));
                        conterLogic.rejectStatusNotify(statusId, mAudioDesc, mVoiceInfo.getVoiceURL());
                    } else if (voiceType.equals("2")) {
                        showProgress(getString(R.string.loading_text));
                        conterLogic.receiveStatusNotify(statusId, mAudioDesc, mVoiceInfo.getVoiceURL());
                    } else if (voiceType.equals("3")) {
                        showProgress(getString(R.string.loading_text));
                        conterLogic.sendDownStatusNotify(statusId, mAudioDesc, mVoiceInfo.getVoiceURL(), uIdListJson, uRoleListJson);
                    }

                }
                break;
            case R.id.rejectStatusNotify:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    showToast(result.getDesc());
                    exit();
                }
                break;
            case R.id.sendDownStatusNotify:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    showToast(result.getDesc());
                    exit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the detail reply to the views. It runs only when checkResponse accepts the message,
     * and it is invoked again if another detail reply arrives.
     */
    public void getstatusNotifyDetail(Message msg) {
        try {
            if (checkResponse(msg)) {
                InfoResult result = (InfoResult) msg.obj;
                mList = (StatusNotifyDetailInfo) result.getData();
                // 此处直接显示道详情中的语音说明，并不进行语音文件的播放和解析操作
                showAudioDesc.setText(mList.getStatusDesc());
                tvTime.setText(mList.getStatusDate());
                if (mList.getSender() != null) {
                    senderName.setText(mList.getSender().getUserName());
                }
                // Actions are offered only when the review type is "1" and the screen was not
                // opened from the center. Otherwise both the action bar and the approver row are
                // hidden.
                if (mList.getReviewType().equals("1") && !isFromCenter) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    planApproverView.setVisibility(View.GONE);

                }

                // With no history, or an empty one, the whole history section is hidden.
                if (mList.getHistoryList() != null && mList.getHistoryList().size() != 0) {
                    history_v.setVisibility(View.VISIBLE);
                    bean = mList.getHistoryList();
                    // Sorted in place by HistoryListInfo's natural order, so positions in bean
                    // follow the displayed order.
                    Collections.sort(bean);
                    // The adapter and click listener are created once, on the first reply with
                    // history; later replies only notify a change.
                    if (mHistoryAdapter == null) {
                        mHistoryAdapter = new StatusHistoryAdapter(StateInformDetailActivity.this, bean);
                        mHistoryAdapter.setOnRecyclerViewItemClickListener(this);
                        mHistoryRecyclerView.setAdapter(mHistoryAdapter);
                    }
                    mHistoryAdapter.notifyDataSetChanged();

                } else {
                    history_v.setVisibility(View.GONE);
                }

                // The image adapter is created on the first reply whether or not any images exist.
                if (imgAdapter == null) {
                    imgAdapter = new ImgListAdapter(this, imgUrlList,
                            R.layout.credentials_pic_item);
                    imgAdapter.setOnItemClickListener(this);
                    rvImgList.setAdapter(imgAdapter);
                }
                imgAdapter.setDataSource(mList.getsImageURLList());
                imgAdapter.notifyDataSetChanged();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Posting defers hiding the keyboard until the current UI message has finished.
     */
    public void hideSoftKeyBoardDelay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoard();
            }
        });
    }

    @Override
    public void hideSoftKeyBoard() {
        // The input manager is fetched lazily on first use and then reused.
        if (mImm == null) {
            mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View focusView = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focusView == null) {
            return;
        }
        mImm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.audio_img:
                // The audio button toggles: it stops playback if something is playing, and
                // otherwise starts the notification's own voice.
                if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                    MediaUtil.getInstance(this).stop();
                    mIvAudio.setImageResource(R.mipmap.play_audio);
                    cancelTimer();
                } else {
                    // The detail may not have arrived yet, and a voice with an empty URL is
                    // treated as missing.
                    VoiceInfo voiceInfo = mList != null ? mList.getStatusVoice() : null;
                    if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoiceURL())) {
                        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                        ListUtil.getInstance().setVoiceInfo(voiceInfo);
                        setIvAudio(mIvAudio, true);
                        MediaUtil.getInstance(this).play(voiceInfo.getVoiceURL(), mIvAudio);
                    } else {
                        showToast(getString(R.string.voice_null));
                    }
                }
                break;
            case R.id.tv_back:
                InformTipDialog informTipDialog2 = InformTipDialog.newInstance("1");
                informTipDialog2.show(getSupportFragmentManager(), "informTipDialog");
                break;
            case R.id.tv_receive_chek:
                InformTipDialog informTipDialog = InformTipDialog.newInstance("2");
                informTipDialog.show(getSupportFragmentManager(), "informTipDialog");
                break;
            case R.id.tv_finish_chek:
                // Passing on needs at least one chosen user or role; with neither, only a toast is
                // shown.
                if (uIdList.size() < 1 && uRoleList.size() < 1) {
                    showToast(getString(R.string.user_null));
                    return;
                }
                InformTipDialog informTipDialog1 = InformTipDialog.newInstance("3");
                informTipDialog1.show(getSupportFragmentManager(), "informTipDialog");

                break;
            case R.id.tv_submit:
                Intent intent = new Intent(this, CheckResultActivity.class);
                startActivity(intent);
                break;
            // Type "3" here matches the only event type that onPersonnelEvent handles.
            case R.id.plan_approver_view:
                Intent intent2 = new Intent(this, PersonnelSelectionActivity.class);
                intent2.putExtra("type", "3");
                intent2.putExtra("userState", userState);
                startActivity(intent2);
                break;
            default:
                break;

        }
    }

    /**
     * Shared by the image adapter and the history adapter, which are told apart by the id of the
     * clicked view.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.select_pic:
                // The preview gets the full image list and opens at the tapped position.
                PicturePreviewActivity.actionStart(this, mList.getsImageURLList(), position);
                break;
            case R.id.ll_history:
                // Looks up the clicked history entry in the sorted list and shows its review voice
                // and description.
                ShowInformTipDialog tipDialog = ShowInformTipDialog.newInstance(bean.get(position).getReviewVoice(),bean.get(position).getReviewDesc());
                tipDialog.show(getSupportFragmentManager(), "showInformTipDialog");
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flag 0 carries users and flag 1 carries roles, and each replaces only its own selection. An
     * empty list returns early and keeps the previous selection. userState is stored before any of
     * these checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonnelEvent(PersonnelEvent event) {
        this.userState = event;
        if (event.getType().equals("3")) {
            if (event.getFlag() == 0) {
                if (event.getData().size() <= 0) {
                    return;
                }
                uIdList.clear();
                for (int i = 0; i < event.getData().size(); i++) {
                    if (event.getData().get(i).isChecked()) {
                        uIdList.add(event.getData().get(i).getuId());
                    }
                }
                // For example, three users with two checked give a two-id JSON array and the label
                // "已选：2人". With none checked the JSON becomes "[]" and the label keeps its old
                // text.
                uIdListJson = gson.toJson(uIdList);
                if (uIdList.size() > 0) {
                    approverTv.setText("已选：" + uIdList.size() + "人");
                }
            } else if (event.getFlag() == 1) {
                if (event.getRoles().size() <= 0) {
                    return;
                }
                uRoleList.clear();
                for (int i = 0; i < event.getRoles().size(); i++) {
                    if (event.getRoles().get(i).isSelected()) {
                        uRoleList.add(event.getRoles().get(i).getRoleId());
                    }
                }
                // Serialised the same way as users, and the label counts roles instead of people.
                uRoleListJson = gson.toJson(uRoleList);
                if (uRoleList.size() > 0) {
                    approverTv.setText("已选：" + uRoleList.size() + "个角色");
                }
            }
        }
    }

    /**
     * With a recording, only the upload starts here, and the action waits for the uploadVoice
     * reply. Without one, the action runs now with the URL of the last upload, or "" if nothing
     * was uploaded yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceEvent(VoiceEvent event) {
        voiceType = event.getType();
        mAudioDesc = event.getAudioDesc();
        String voiceUrl = "";
        if(mVoiceInfo != null){
            voiceUrl = mVoiceInfo.getVoiceURL();
        }
        if (event.getAudioPath() != null && !TextUtils.isEmpty(event.getAudioPath().getPath())) {
            showProgress(getString(R.string.loading_text));
            userLogic.uploadVoice(event.getAudioPath().getPath(), event.getDuration());
        } else {
            if (voiceType.equals("1")) {
                showProgress(getString(R.string.loading_text));
                conterLogic.rejectStatusNotify(statusId, mAudioDesc, voiceUrl);
            } else if (voiceType.equals("2")) {
                showProgress(getString(R.string.loading_text));
                conterLogic.receiveStatusNotify(statusId, mAudioDesc, voiceUrl);
            } else if (voiceType.equals("3")) {
                showProgress(getString(R.string.loading_text));
                conterLogic.sendDownStatusNotify(statusId, mAudioDesc, voiceUrl, uIdListJson, uRoleListJson);
            }
        }
    }

    /**
     * A result code of -1 is RESULT_OK; the isRefresh extra tells the caller to reload.
     */
    public void exit() {
        Intent intent = new Intent();
        intent.putExtra("isRefresh",true);
        setResult(-1, intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs init whatever the login result code was, once a user is logged in (backing out of
        // the login leaves none).
        if (requestCode == 110 && MyDroid.getsInstance().getUserInfo() != null) {
            init();
        }
    }

}
