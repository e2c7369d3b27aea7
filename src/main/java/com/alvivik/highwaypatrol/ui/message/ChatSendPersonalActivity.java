/*
 * Lets the user choose chat recipients and send them a text or voice message. The recipient list
 * arrives as a serialized UserInfo list in the launching intent, and every entry starts checked.
 * The grid adapter shares that list, so taps that toggle isChecked are seen directly by
 * sendMessage. A recorded voice clip is uploaded first, and the URL and duration from the
 * uploadVoice reply are kept in fields. The title-bar send button gathers the checked uIds and
 * calls MessageLogic.sendMessage. A successful sendMessage reply returns RESULT_OK with
 * isRefresh=true and closes the screen.
 */
package com.alvivik.highwaypatrol.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.message.MessageLogic;
import com.alvivik.highwaypatrol.logic.personal.PersonalLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.message.adapter.PersonalPicListAdapter;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatSendPersonalActivity extends BasicAudioActivity implements View.OnClickListener,OnItemClickListener {
    @ViewInject(R.id.plan_content)
    private EditText plan_content;
    @ViewInject(R.id.personnel_pic_list_recycler)
    private RecyclerView PersonalPicListRecycle;
    private MessageLogic messageLogic;
    private DictionaryLogic dictionaryLogic;
    @ViewInject(R.id.audio_img)
    private ImageView audioImg;
    @ViewInject(R.id.audio_text)
    private TextView audioText;
    @ViewInject(R.id.chat_personal_choose)
    private RelativeLayout mLlRoot;
    boolean isAudioRecord = false;
    private Uri mAudioPath;
    /**
     * Uploaded voice URL. It is empty until an uploadVoice reply succeeds and is emptied again
     * when the user taps the re-record label, so an empty value means no voice is attached.
     */
    private String repairVoiceURL = "";
    /**
     * Voice length from the same upload reply. It is set and cleared together with repairVoiceURL.
     */
    private String repairVoiceTime = "";
    /**
     * Recipient uIds. sendMessage clears and rebuilds this list on every send, so unchecked users
     * from an earlier attempt never remain in it.
     */
    private List<String> uIdList = new ArrayList<>();
    private boolean isMonitorIn = false;

    private PersonalPicListAdapter personalPicListAdapter;
    /**
     * Replaced in afterSetContentView by the intent extra, which can make it null when the extra
     * is absent.
     */
    private List<UserInfo> mPPicList=new ArrayList<>();
    private PersonalLogic personalLogic;

    private UserLogic userLogic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_send_personal);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "聊天对象选择", true);
        // Each logic object is registered with the activity, so its replies come back through
        // onResponse keyed by msg.what.
        messageLogic = registLogic(new MessageLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        personalLogic = registLogic(new PersonalLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));

        setRightDrawable(R.mipmap.chat_send);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickEventUtils.needRaiseClickEvent() returns true the tap is dropped and
                // sendMessage does not run for it.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                sendMessage();

            }
        });

        PersonalPicListRecycle.setVisibility(View.VISIBLE);
        // The extra is expected to be a serialized List<UserInfo>. If it is missing, the grid is
        // never set up and personalPicListAdapter stays null.
        mPPicList= (List<UserInfo>) getIntent().getSerializableExtra("JumpMonitorInfoList");
        if(mPPicList!=null){
            for (UserInfo userInfo:mPPicList){
                // Every passed-in user starts selected, so sending without touching the grid
                // addresses all of them.
                userInfo.setChecked(true);
            }

            initPersonalPicRecyclerView();
        }
        isAudioPermissions();
        initAudioRecordManager(audioText, audioImg, mLlRoot, plan_content);
        setListener(null);
    }
    //个人人员图片展示列表
    public void initPersonalPicRecyclerView(){
        // Four avatars per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        PersonalPicListRecycle.setLayoutManager(gridLayoutManager);
        // The adapter gets the same list object, not a copy of its contents, so toggling isChecked
        // on mPPicList changes what the adapter draws.
        personalPicListAdapter=new PersonalPicListAdapter(this,mPPicList,R.layout.item_chat_personal_pic);
        personalPicListAdapter.setOnItemClickListener(this);
        PersonalPicListRecycle.setAdapter(personalPicListAdapter);
    }

    @OnClick({R.id.audio_text, R.id.pic_close})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_text:
                //将录制状态修改成"按住说话"
                if (audioText.getText().toString().equals("重新录入")) {
                    audioText.setTextColor(getResources().getColor(R.color.main_text_black));
                    audioText.setText("按住说话");
                    audioImg.setImageResource(R.mipmap.audio);
                    repairVoiceURL = "";
                    repairVoiceTime = "";
                }
                break;
        }
    }


    @Override
    public void onItemClick(View view, int position) {
                switch (view.getId()){
                    case R.id.select_pic_view:
                        // Flips the checked flag of the tapped user. notifyItemChanged then
                        // redraws just that cell.
                        if (mPPicList.get(position).isChecked()){
                            mPPicList.get(position).setChecked(false);
                        }else {
                            mPPicList.get(position).setChecked(true);
                        }
                        personalPicListAdapter.notifyItemChanged(position);
                        break;
                }
    }
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what){
            case R.id.sendMessage:
                hideProgress();
                // The screen only closes when checkResponse accepts the reply. Otherwise the user
                // stays on the page with their selection intact.
                if(checkResponse(msg)){
                    showToast("发送成功");
                    Intent intent = new Intent();
                    // Tells the caller to reload its data after a successful send.
                    intent.putExtra("isRefresh",true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult voiceInfoResult = (InfoResult) msg.obj;
                    // The reply's data is cast to VoiceInfo, so the upload request must return
                    // that type under R.id.uploadVoice.
                    repairVoiceURL = ((VoiceInfo) voiceInfoResult.getData()).getVoiceURL();
                    repairVoiceTime = ((VoiceInfo) voiceInfoResult.getData()).getVoiceTime();
                    //存储语音路径和语音长度
                    ListUtil.getInstance().setResetVoiceInfo(((VoiceInfo) voiceInfoResult.getData()));
                    showToast("语音上传成功！");
                }
                break;
        }
    }


    //聊天发消息
    private void sendMessage(){
        //每次发送都重新收集选中的人员
        uIdList.clear();
        // Guards against the null list left when the intent carried no users.
        if (mPPicList!=null &&mPPicList.size()>0){
            for (UserInfo mUserInfo:mPPicList){
                if (mUserInfo.isChecked()){
                    uIdList.add(mUserInfo.getuId());
                }
            }
        }
        if (uIdList.size()==0){
            showToast("请选择人员");
            return;
        }
        String messageDesc=plan_content.getText().toString().trim();
        // Either text or voice is enough. For example, input of only spaces trims to "" and, with
        // no uploaded voice, the send is refused.
        if (TextUtils.isEmpty(messageDesc)&&TextUtils.isEmpty(repairVoiceURL)){
            showToast("请输入文字或语音");
            return;
        }
        showProgress(getString(R.string.loading_text));
        // The second argument is passed as null. The voice URL and time may be empty strings when
        // only text is sent.
        messageLogic.sendMessage(uIdList,null,messageDesc,repairVoiceURL,repairVoiceTime);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
