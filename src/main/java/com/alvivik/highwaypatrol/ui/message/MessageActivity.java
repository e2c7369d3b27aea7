/*
 * Runs the message screen, which has two paged pull-to-refresh lists: chat conversations and
 * system notices. Tapping a tab shows one list, hides the other and reloads it from page 1.
 * Requests go out through the registered MessageLogic and UserLogic, and results come back to
 * onResponse keyed by msg.what. There, isRefresh or isRefreshN decides whether a page replaces the
 * list or is appended to it. The notice header's dates and type, the type arriving as an EventBus
 * event, filter the notice query. A tapped chat row opens ChatMessageItemDialog, whose voice
 * upload and reply flow back through onResponse.
 */
package com.alvivik.highwaypatrol.ui.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.bigkoo.pickerview.TimePickerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.MessageNoticeTypeEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.message.MessageLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.MessageChatInfo;
import com.alvivik.highwaypatrol.model.MessageNoticeInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.center.activity.PatrolRecordDetailActivity;
import com.alvivik.highwaypatrol.ui.center.activity.PlanRecordDetailActivity;
import com.alvivik.highwaypatrol.ui.center.activity.RoadProtectDetailActivity;
import com.alvivik.highwaypatrol.ui.message.adapter.ChatListAdapter;
import com.alvivik.highwaypatrol.ui.message.adapter.NoticeListAdapter;
import com.alvivik.highwaypatrol.ui.message.dialog.ChatMessageItemDialog;
import com.alvivik.highwaypatrol.ui.message.dialog.NoticeTypeDialog;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息模块
 */
public class MessageActivity extends BasicActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Registered in afterSetContentView; used here only to upload the voice recorded in the chat
     * dialog, whose result arrives in onResponse as uploadVoice.
     */
    public UserLogic userLogic;
    
    /**
     * Filled by the ViewInject annotation from the layout set in onCreate, as are the other
     * annotated views below.
     */
    @ViewInject(R.id.recycler_chat)
    private XRecyclerView chatRecycler;
    @ViewInject(R.id.recycler_notice)
    private XRecyclerView noticeRecycler;
    /**
     * Built in setNoticeRecycler over noticeList; on a refresh it is re-pointed at the newly
     * returned list.
     */
    private NoticeListAdapter noticeAdapter;
    private ChatListAdapter chatAdapter;
    
    private MessageLogic messageLogic;
    /**
     * The list chatAdapter shows; a refresh swaps in the response's list object and rebinds the
     * adapter, while load-more appends into the current one.
     */
    private List<MessageChatInfo> chatMessageList = new ArrayList<MessageChatInfo>();
    private List<MessageNoticeInfo> noticeList = new ArrayList<MessageNoticeInfo>();
    
    @ViewInject(R.id.chat_txt)
    private TextView chat_txt;
    @ViewInject(R.id.notice_txt)
    private TextView notice_txt;
    @ViewInject(R.id.chat_line)
    private View chat_line;
    @ViewInject(R.id.notice_line)
    private View notice_line;
    
    /**
     * Active tab, compared with CHAT_TAB and NOTICE_TAB; its default 0 equals CHAT_TAB, so before
     * any switch refreshPushData reloads chat.
     */
    private int tag;
    private final int CHAT_TAB = 0;
    private final int NOTICE_TAB = 1;
    
    private ChatMessageItemDialog chatMessageItemDialog;
    
    /**
     * Pages are 1-based; load-more adds one and a failed response takes it back, so a failed page
     * 3 leaves the counter at 2 and the next load-more asks for page 3 again.
     */
    private int pageNOChat = 1, pageNONotice = 1;
    /**
     * An empty value means no voice is attached; replyMessage accepts an empty text only when this
     * holds a URL.
     */
    private String repairVoiceURL = "";//报修语音
    private String repairVoiceTime = "";//报修语音时长
    
    /**
     * True makes the next response replace the list; false makes it append. isRefresh is for chat
     * and isRefreshN for notices.
     */
    private boolean isRefresh = true, isRefreshN = true;
    
    private View noticeHeader;
    private TextView noticeEndTimeTv, noticeStartTimeTv, noticeTypeTv;
    private RelativeLayout noticeEndTimeRl, noticeStartTimeRl, noticeTypeRl;
    /**
     * beginDate and endDate keep the last non-empty header text, because refreshDataN and
     * refreshPushData overwrite them only when the header field has text.
     */
    private String beginDate;
    private String endDate;
    /**
     * Loaded from resources in init and copied into the list that NoticeTypeDialog shows.
     */
    private String[] noticeTypes;
    /**
     * Set only by onContractEventEvent, so it is null in every notice query until a type event
     * arrives.
     */
    private String notifyType;
    private NoticeTypeDialog noticeTypeDialog;
    /**
     * Filled with the launch intent's extras in isJPushOpen.
     */
    private Bundle jPushbundle;
    private boolean isJPush = false;//是否是极光推送
    private String pushUid;
    /**
     * Read from the intent extra "type"; any value other than 1 or 2 selects no tab on a push
     * launch.
     */
    private int jPushType = 0;//推送消息类型：聊天 1   通知 2
    /**
     * True from onClickItem until the dialog closes or a reply succeeds; while true, initChatData
     * may hand a fresh row to the open dialog.
     */
    public boolean isOpenSendMessageDialog = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration with EventBus here is paired with unregistering in onDestroy, so type
        // events reach only a live activity.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_message);
    }
    
    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "消息", true);
        userLogic = this.registLogic(new UserLogic(this,
                this));
        messageLogic = this.registLogic(new MessageLogic(this, this));
        // The push extras are read before the login check so that init, and a login round trip
        // through LoginActivity, can still act on them.
        isJPush = getIntent().getBooleanExtra("isJPush", false);
        jPushType = getIntent().getIntExtra("type", 0);
        // Without a user, init is deferred: LoginActivity is started with request code 110, and
        // onActivityResult runs init only if a user exists by then.
        if (MyDroid.getsInstance().getUserInfo() != null) {
            init();
        } else {
            Intent mIntent = new Intent(this, LoginActivity.class);
            mIntent.putExtra("isJPush", isJPush);
            startActivityForResult(mIntent, 110);
        }
    }
    
    /**
     * Needs a logged-in user. It builds both recyclers before any load, because setBtnStatus shows
     * and hides both lists and refreshDataN reads the header views. A normal launch loads chat
     * page 1; a push launch lets isJPushOpen pick the tab, whose switch does the load.
     */
    private void init() {
        noticeTypes = getResources().getStringArray(R.array.notifytype);
        setRightDrawable(R.mipmap.right_add);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from ClickEventUtils.needRaiseClickEvent() drops this click.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                Intent profileIntent = new Intent(MessageActivity.this, ChatChoosePersonalActivity.class);
                // Request code 1 is also used for the road-protect detail screen; in both cases
                // onActivityResult reloads chat when the result carries isRefresh true.
                startActivityForResult(profileIntent, 1);
            }
        });
        setNoticeRecycler();
        setChatRecycler();
        if (isJPush) {
            isJPushOpen();
        } else {
            refreshData(pageNOChat);
        }
    }
    
    /**
     * With a user present, the tab matching jPushType is selected, and the switch itself loads
     * that tab. Without one, login is started with request code 55, and onActivityResult makes the
     * same tab choice afterwards.
     */
    private void isJPushOpen() {
        try {
            //jpush包含数据处理
            jPushbundle = this.getIntent().getExtras();
            if (isJPush) {
                if (MyDroid.getsInstance().getUserInfo() != null) {
                    if (jPushType == 1) {
                        switchTab(CHAT_TAB);
                    } else if (jPushType == 2) {
                        switchTab(NOTICE_TAB);
                    }
                } else {
                    Intent mIntent = new Intent(this, LoginActivity.class);
                    mIntent.putExtra("isJPush", true);
                    startActivityForResult(mIntent, 55);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @OnClick({R.id.chat_txt, R.id.notice_txt})
    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        switch (v.getId()) {
            case R.id.chat_txt:
                switchTab(CHAT_TAB);
                break;
            case R.id.notice_txt:
                switchTab(NOTICE_TAB);
                break;
            case R.id.end_time_value_rl:
                setTimePickView(noticeEndTimeTv);
                break;
            case R.id.start_time_value_rl:
                setTimePickView(noticeStartTimeTv);
                break;
            case R.id.notice_type_value_rl:
                selectVoticeType();
                break;
        }
    }
    
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // msg.what carries the resource id of the request that produced the response.
        switch (msg.what) {
            case R.id.messageList:
                // For both list responses the refresh and load-more indicators are stopped
                // whatever the outcome, so a failed page does not leave a spinner running.
                hideProgress();
                chatRecycler.loadMoreComplete();
                chatRecycler.refreshComplete();
                initChatData(msg);
                // Loading a list counts as reading: the user's new-message flag is cleared and the
                // message view is hidden.
                MyDroid.getsInstance().getUserInfo().setNewMessage(false);
                message.setVisibility(View.GONE);
                break;
            case R.id.systemNotifyWithCondition:
                hideProgress();
                noticeRecycler.loadMoreComplete();
                noticeRecycler.refreshComplete();
                initNoticeData(msg);
                MyDroid.getsInstance().getUserInfo().setNewMessage(false);
                message.setVisibility(View.GONE);
                break;
            case R.id.replyMessage:
                hideProgress();
                // After a successful reply, the stored voice is cleared so it is not sent again.
                // The dialog is dismissed and dropped, so the next row tap builds a new one, and
                // chat reloads from page 1 to show the reply.
                if (checkResponse(msg)) {
                    showToast("回复消息成功！");
                    repairVoiceURL = "";
                    repairVoiceTime = "";
                    if (chatMessageItemDialog != null) {
                        isOpenSendMessageDialog = false;
                        chatMessageItemDialog.dismiss();
                        chatMessageItemDialog = null;
                    }
                    pageNOChat = 1;
                    isRefresh = true;
                    refreshData(pageNOChat);
                }
                break;
            case R.id.uploadVoice:
                hideProgress();
                // The data read here comes from the userLogic.uploadVoice call made by the chat
                // dialog's listener.
                if (checkResponse(msg)) {
                    @SuppressWarnings("unchecked")
                    InfoResult<VoiceInfo> response = (InfoResult<VoiceInfo>) msg.obj;
                    // The voice URL and duration are attached to the next reply and cleared once
                    // that reply succeeds.
                    repairVoiceURL = response.getData().getVoiceURL();
                    repairVoiceTime = response.getData().getVoiceTime();
                }
                break;
        }
    }
    
    /**
     * A successful response with data either replaces or extends chatMessageList, and the adapter
     * is notified either way. A failed response only takes back a page counter above 1; a
     * successful response with null data changes nothing, not even the counter.
     */
    @SuppressWarnings("unchecked")
    private void initChatData(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult<List<MessageChatInfo>> responseData = (InfoResult<List<MessageChatInfo>>) msg.obj;
                if (responseData.getData() != null) {
                    if (isRefresh) {
                        chatMessageList = responseData.getData();
                        chatAdapter.setDataSource(chatMessageList);
                    } else {
                        chatMessageList.addAll(responseData.getData());
                    }
                    chatAdapter.notifyDataSetChanged();
                    if (isOpenSendMessageDialog) {
                        // With the dialog open, the first row is compared by sender uid with
                        // pushUid, which only refreshPushData sets. On a match, the open dialog is
                        // given that row. An empty list makes get(0) throw, and the catch below
                        // absorbs it.
                        cuccentMessageChatInfo = chatMessageList.get(0);
                        if (cuccentMessageChatInfo != null && !TextUtils.isEmpty(pushUid) && cuccentMessageChatInfo.getmSender().getuId().equals(pushUid)) {
                            chatMessageItemDialog.setMessageChatInfo(cuccentMessageChatInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        } else if (pageNOChat > 1) {
            pageNOChat -= 1;
        }
    }
    
    @SuppressWarnings("unchecked")
    private void initNoticeData(Message msg) {
        // Works like initChatData but for notices, with pageNONotice and isRefreshN.
        if (checkResponse(msg)) {
            try {
                InfoResult<List<MessageNoticeInfo>> responseData = (InfoResult<List<MessageNoticeInfo>>) msg.obj;
                // A null page changes nothing, and an empty load-more page adds nothing; a refresh
                // replaces the rows even when it returns none.
                if (responseData.getData() != null && (isRefreshN || responseData.getData().size() > 0)) {
                    if (isRefreshN) {
                        noticeList = responseData.getData();
                        noticeAdapter.setDataSource(noticeList);
                        noticeAdapter.notifyDataSetChanged();
                    } else {
                        noticeList.addAll(responseData.getData());
                        // Notifies from the old size onward: with 20 rows and a page of 10, the
                        // call covers positions 20 to 29.
                        noticeAdapter.notifyItemRangeChanged(noticeList.size() - responseData.getData().size(), responseData.getData().size());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        } else if (pageNONotice > 1) {
            pageNONotice -= 1;
        }
    }
    
    //消息列表
    private void setChatRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecycler.setLayoutManager(manager);
        chatRecycler.setRefreshProgressStyle(22);
        chatRecycler.setLoadingMoreProgressStyle(7);
        chatRecycler.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        chatRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//刷新
                pageNOChat = 1;
                isRefresh = true;
                refreshData(pageNOChat);
            }
            
            @Override
            public void onLoadMore() {//加载更多
                pageNOChat++;
                isRefresh = false;
                refreshData(pageNOChat);
                
            }
        });
        chatAdapter = new ChatListAdapter(this, chatMessageList, R.layout.item_message_chat);
        chatAdapter.setItemCliclkListener(this);
        chatRecycler.setAdapter(chatAdapter);
        
    }
    
    /**
     * Shows a progress dialog, which onResponse hides. The page sent is read from pageNOChat,
     * which every caller also passes as page.
     */
    private void refreshData(int page) {
        showProgress(getString(R.string.loading_text));
        messageLogic.messageList(pageNOChat + "");
        
    }
    
    /**
     * Loads notices without a progress dialog. The dates come from the header, but an empty field
     * keeps the date last sent, and the type is whatever the last type event set.
     */
    private void refreshDataN(int page) {
        if (!TextUtils.isEmpty(noticeStartTimeTv.getText().toString()))
            beginDate = noticeStartTimeTv.getText().toString();
        if (!TextUtils.isEmpty(noticeEndTimeTv.getText().toString()))
            endDate = noticeEndTimeTv.getText().toString();
        messageLogic.systemNotifyWithCondition(beginDate, endDate, notifyType, page + "");
    }
    
    //提醒列表
    private void setNoticeRecycler() {
        
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        noticeRecycler.setLayoutManager(manager);
        noticeRecycler.setRefreshProgressStyle(22);
        noticeRecycler.setLoadingMoreProgressStyle(7);
        noticeRecycler.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        // Passing the content root with attachToRoot false gives the header layout parameters
        // without attaching it there; addHeaderView places it in the list.
        noticeHeader = LayoutInflater.from(this).inflate(R.layout.notice_header_layout, (ViewGroup) this.findViewById(android.R.id.content), false);
        noticeRecycler.addHeaderView(noticeHeader);
        // Must follow the inflation above, since it looks up its views inside noticeHeader.
        setHeadViewClick();
        noticeRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//刷新
                pageNONotice = 1;
                isRefreshN = true;
                refreshDataN(pageNONotice);
                
            }
            
            @Override
            public void onLoadMore() {//加载更多
                pageNONotice++;
                isRefreshN = false;
                refreshDataN(pageNONotice);
            }
        });
        List<Integer> typeList = new ArrayList<Integer>();
        typeList.add(R.layout.item_message_notice);
        typeList.add(R.layout.item_message_notice_repair);
        typeList.add(R.layout.item_message_notice_assess);
        noticeAdapter = new NoticeListAdapter(this, noticeList, typeList);
        noticeAdapter.setItemCliclkListener(this);
        noticeRecycler.setAdapter(noticeAdapter);
    }
    
    /**
     * Caches the header's value fields, which refreshDataN reads and setTimePickView writes, and
     * routes the three rows' clicks into onClick.
     */
    private void setHeadViewClick() {
        noticeEndTimeTv = (TextView) noticeHeader.findViewById(R.id.end_time_value);
        noticeStartTimeTv = (TextView) noticeHeader.findViewById(R.id.start_time_value);
        noticeTypeTv = (TextView) noticeHeader.findViewById(R.id.notice_type_value);
        
        noticeEndTimeRl = (RelativeLayout) noticeHeader.findViewById(R.id.end_time_value_rl);
        noticeStartTimeRl = (RelativeLayout) noticeHeader.findViewById(R.id.start_time_value_rl);
        noticeTypeRl = (RelativeLayout) noticeHeader.findViewById(R.id.notice_type_value_rl);
        
        noticeEndTimeRl.setOnClickListener(this);
        noticeStartTimeRl.setOnClickListener(this);
        noticeTypeRl.setOnClickListener(this);
        
    }
    
    /**
     * Highlights the chosen tab's text and underline, then lets setBtnStatus reload. An index
     * other than the two tab constants changes nothing, and any exception is only printed.
     */
    private void switchTab(int index) {
        try {
            if (index == CHAT_TAB) {//消息
                tag = CHAT_TAB;
                chat_txt.setTextColor(getResources().getColor(R.color.main_blue));
                notice_txt.setTextColor(getResources().getColor(R.color.patrol_entry_left));
                chat_line.setVisibility(View.VISIBLE);
                notice_line.setVisibility(View.INVISIBLE);
                setBtnStatus();
            } else if (index == NOTICE_TAB) {//提醒
                tag = NOTICE_TAB;
                chat_txt.setTextColor(getResources().getColor(R.color.patrol_entry_left));
                notice_txt.setTextColor(getResources().getColor(R.color.main_blue));
                chat_line.setVisibility(View.INVISIBLE);
                notice_line.setVisibility(View.VISIBLE);
                setBtnStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Both tabs reload from their first page, replacing the rows loaded before.
     */
    private void setBtnStatus() {
        pageNOChat = 1;
        isRefresh = true;
        pageNONotice = 1;
        isRefreshN = true;
        // Only the visible tab reloads: chat with a progress dialog, notices without one.
        if (tag == CHAT_TAB) {
            noticeRecycler.setVisibility(View.GONE);
            chatRecycler.setVisibility(View.VISIBLE);
            refreshData(pageNOChat);
        } else if (tag == NOTICE_TAB) {
            noticeRecycler.setVisibility(View.VISIBLE);
            chatRecycler.setVisibility(View.GONE);
            refreshDataN(pageNONotice);
        }
    }
    
    /**
     * This is called from outside the activity and loads without a progress dialog. It records
     * pushUid for initChatData. Either result replaces the list.
     */
    public void refreshPushData(String pushUid) {
        this.pushUid = pushUid;
        if (tag == CHAT_TAB) {
            pageNOChat = 1;
            isRefresh = true;
            messageLogic.messageList(pageNOChat + "");
        } else if (tag == NOTICE_TAB) {
            pageNONotice = 1;
            isRefreshN = true;
            // Uses the same date rule as refreshDataN, so an emptied date field keeps its previous
            // value in the query.
            if (!TextUtils.isEmpty(noticeStartTimeTv.getText().toString()))
                beginDate = noticeStartTimeTv.getText().toString();
            if (!TextUtils.isEmpty(noticeEndTimeTv.getText().toString()))
                endDate = noticeEndTimeTv.getText().toString();
            messageLogic.systemNotifyWithCondition(beginDate, endDate, notifyType,
                    pageNONotice + "");
        }
    }
    
    
    /**
     * Opens a year-month-day picker for the given header field.
     */
    private void setTimePickView(TextView tv) {
        TimePickerView timePickerView = new TimePickerView.Builder(MessageActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // When MyUtil.compareData(new Date(), date) is false, the date is rejected with a
                // toast and nothing reloads.
                if (MyUtil.compareData(new Date(), date)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    tv.setText(sdf.format(date));
                    // Once both dates are set, a start later than the end clears the field just
                    // chosen. The reload below still runs, and since refreshDataN ignores the
                    // empty text, it still sends that field's previous date.
                    if (!TextUtils.isEmpty(noticeStartTimeTv.getText().toString()) && !TextUtils.isEmpty(noticeEndTimeTv.getText().toString())) {
                        try {
                            Date date1 = sdf.parse(noticeStartTimeTv.getText().toString());
                            Date date2 = sdf.parse(noticeEndTimeTv.getText().toString());
                            if (date1.getTime() > date2.getTime()) {
                                tv.setText("");
                                showToast("结束时间不能小于开始时间");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Any accepted date restarts the notice list at page 1.
                    pageNONotice = 1;
                    isRefreshN = true;
                    refreshDataN(pageNONotice);
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }
                
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(16)//滚轮文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)// 是否循环滚动
                .setTitleColor(Color.BLACK)// 标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.main_blue))// 确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.patrol_entry_left))// 取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)// 标题背景颜色
                .setBgColor(Color.WHITE)// 滚轮背景颜色
                .setLabel("", "", "", "", "", "")
                .isDialog(false)
                .build();
        timePickerView.show();
    }
    
    /**
     * The chat row last opened from the list, or matched to pushUid in initChatData.
     */
    private MessageChatInfo cuccentMessageChatInfo;
    
    /**
     * The dialog is created once, sized to the screen width minus 100 and three fifths of its
     * height; for example, a 1080 by 1920 screen gives 980 by 1152. Touches outside do not close
     * it. Later taps reuse the dialog with the new row.
     */
    private void onClickItem(MessageChatInfo messageChatInfo) {
        if (chatMessageItemDialog == null) {
            chatMessageItemDialog = new ChatMessageItemDialog(this, messageChatInfo);
            chatMessageItemDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
            chatMessageItemDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
            chatMessageItemDialog.setCanceledOnTouchOutside(false);
        } else {
            chatMessageItemDialog.setMessageChatInfo(messageChatInfo);
        }
        
        // Set again on every open. Voice goes through userLogic, whose uploadVoice result fills
        // repairVoiceURL. Replies go through replyMessage, and closing clears
        // isOpenSendMessageDialog.
        chatMessageItemDialog.setOnChatMsgDialogListener(new ChatMessageItemDialog.OnChatMsgDialogListener() {
            @Override
            public void showToast(String str) {
                MessageActivity.this.showToast(str);
                
            }
            
            @Override
            public void uploadVoice(String path, String second) {
                userLogic.uploadVoice(path, second);
            }
            
            @Override
            public void dialogClose() {
                isOpenSendMessageDialog = false;
            }
            
            @Override
            public void replyMsg(String contractId, String receiverId, String messageId, String messageDesc) {
                replyMessage(contractId, receiverId, messageId, messageDesc);
            }
        });
        
        chatMessageItemDialog.show();
        isOpenSendMessageDialog = true;
    }
    
    private void onItemClickNotice(MessageNoticeInfo info) {
        // Each known notifyType opens its detail screen with the correlation id. Types 11 and 12
        // open the patrol record with record_type 2 and 1, types 14 and 15 open the plan with type
        // 1 and 2, type 13 opens road protect, and type 16 opens the plan as a push launch. Any
        // other type does nothing.
        if (info.getNotifyType() == 11) {
            Intent intent = new Intent(MessageActivity.this,
                    PatrolRecordDetailActivity.class);
            intent.putExtra("record_type", 2);
            intent.putExtra("record_ID", info.getCorrelationId());
            startActivity(intent);
        } else if (info.getNotifyType() == 12) {
            Intent intent = new Intent(MessageActivity.this,
                    PatrolRecordDetailActivity.class);
            intent.putExtra("record_type", 1);
            intent.putExtra("record_ID", info.getCorrelationId());
            startActivity(intent);
        } else if (info.getNotifyType() == 14) {
            Intent intent = new Intent(MessageActivity.this, PlanRecordDetailActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("planId", info.getCorrelationId());
            startActivity(intent);
        } else if (info.getNotifyType() == 15) {
            Intent intent = new Intent(MessageActivity.this, PlanRecordDetailActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("planId", info.getCorrelationId());
            startActivity(intent);
        } else if (info.getNotifyType() == 13) {
            Intent intent = new Intent(MessageActivity.this,
                    RoadProtectDetailActivity.class);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("RepairListWithConditionResult",
                    info.getCorrelationId());
            // Request code 1 is shared with the chat picker, so a result carrying isRefresh true
            // reloads the chat list.
            startActivityForResult(intent, 1);
        } else if (info.getNotifyType() == 16) {
            Intent intent = new Intent(MessageActivity.this, PlanRecordDetailActivity.class);
            intent.putExtra("planId", info.getCorrelationId());
            intent.putExtra("isJPush", true);
            intent.putExtra("type", 2);
            intent.putExtra("isFromCenter", false);
            // Starts the plan screen in a new task, and clears the activities above it if it is
            // already in the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        
    }
    
    @Override
    public void onItemClick(View view, int position) {
        // The clicked view's id picks the action, and the row is read from that adapter's current
        // data source by position.
        switch (view.getId()) {
            case R.id.item_message_chat:
                cuccentMessageChatInfo = chatAdapter.getDataSource().get(position);
                onClickItem(cuccentMessageChatInfo);
                break;
            case R.id.item_message_notice:
                onItemClickNotice(noticeAdapter.getDataSource().get(position));
                break;
            case R.id.item_message_notice_repair:
                onItemClickNotice(noticeAdapter.getDataSource().get(position));
                break;
        }
    }
    
    /**
     * Delivered on the main thread. It stores the type id for queries, shows its label in the
     * header and reloads notices from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(MessageNoticeTypeEvent messageNoticeTypeEvent) {
        notifyType = messageNoticeTypeEvent.getTypeId();
        noticeTypeTv.setText(messageNoticeTypeEvent.getType());
        pageNONotice = 1;
        isRefreshN = true;
        refreshDataN(pageNONotice);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 110 returns from the login started by afterSetContentView, code 1 from the chat
        // picker or the road-protect screen, and code 55 from the push-launch login.
        super.onActivityResult(requestCode, resultCode, intent);
        // init runs only when the login left a user in place.
        if (requestCode == 110 && MyDroid.getsInstance().getUserInfo() != null) {
            init();
        }
        if (requestCode == 1) {
            if (intent != null && intent.getBooleanExtra("isRefresh", false)) {
                pageNOChat = 1;
                isRefresh = true;
                refreshData(pageNOChat);
            }
        } else if (requestCode == 55) {
            if (jPushType == 1) {
                switchTab(CHAT_TAB);
            } else if (jPushType == 2) {
                switchTab(NOTICE_TAB);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * The type dialog is built once with the resource types and then reused; its size is the
     * screen width minus 100 by two fifths of the screen height.
     */
    private void selectVoticeType() {
        List<String> noticeTypeList = new ArrayList<String>();
        for (int i = 0; i < noticeTypes.length; i++) {
            noticeTypeList.add(noticeTypes[i]);
        }
        if (noticeTypeDialog == null) {
            noticeTypeDialog = new NoticeTypeDialog(this, noticeTypeList, 21);
            noticeTypeDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
            noticeTypeDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        }
        noticeTypeDialog.show();
    }
    
    /**
     * Needs either text or an uploaded voice; otherwise it shows a toast and returns. An empty
     * senderId returns silently. The stored voice URL and duration go out with the text, and the
     * result is handled in onResponse as replyMessage.
     */
    public void replyMessage(String contractId, String senderId, String messageId, String messageDesc) {
        try {
            if (TextUtils.isEmpty(messageDesc) && TextUtils.isEmpty(repairVoiceURL)) {
                showToast("请输入文字或语音");
                return;
            }
            
            if (TextUtils.isEmpty(senderId)) {
                return;
            }
            
            messageLogic.replyMessage(contractId, senderId, messageId, messageDesc, repairVoiceURL, repairVoiceTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
