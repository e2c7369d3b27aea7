/*
 * Lets the user pick chat recipients from a four-column grid of users, optionally filtered by
 * department, and send them a text, a recorded voice clip, or both. Setup registers the logic
 * objects, builds the grid and requests users for the current department. Every server reply comes
 * back through onResponse and is routed by msg.what. The department dialog loads its list on
 * demand, and the voice upload reply stores the clip's URL and duration. The send button gathers
 * the checked users; on success the activity returns RESULT_OK with isRefresh set and finishes.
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
import android.widget.LinearLayout;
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
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.message.adapter.ChoosePersonalAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectDepartmentDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatChoosePersonalActivity extends BasicAudioActivity implements View.OnClickListener, OnItemClickListener, SelectDepartmentDialog.OnDepartmentItemClick{

    @ViewInject(R.id.choose_personnel_recycler)
    private RecyclerView choosePersonalRecycle;
    @ViewInject(R.id.audio_text)
    private TextView audioText;
    @ViewInject(R.id.audio_img)
    private ImageView audioImg;
    @ViewInject(R.id.plan_content)
    private EditText plan_content;
    @ViewInject(R.id.department_name)
    private TextView departmentName;
    @ViewInject(R.id.chat_personal_choose)
    private RelativeLayout mLlRoot;
    @ViewInject(R.id.department_ll)
    private LinearLayout department_ll;

    private Uri mAudioPath;
    private ChoosePersonalAdapter personalAdapter;
    private List<UserInfo> personnelList = new ArrayList<>();
    private MessageLogic messageLogic;
    private PersonalLogic personalLogic;
    private UserLogic userLogic;
    private DictionaryLogic dictionaryLogic;
    /**
     * Department entries cached after a fetch, with the "all" entry at index 0. Later dialogs
     * reuse this list, so a non-empty reply is fetched and prefixed only once.
     */
    private List<TypeInfo> mTypeList = new ArrayList<>();
    private TypeInfo selectTypeInfo;
    private static final String DEFAULT_DEPART_ID = "0";
    /**
     * Department filter passed to the user query. It starts at DEFAULT_DEPART_ID, which is also
     * the key of the prepended "all" entry.
     */
    private String departmentId = DEFAULT_DEPART_ID;
    boolean isAudioRecord = false;

    /**
     * URL and duration of the uploaded voice clip. An empty URL means there is no voice, and
     * sendMessage then requires text instead.
     */
    private String repairVoiceURL="";
    private String repairVoiceTime="";

    private List<String> uIdList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_personal_choose);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "聊天对象选择", true);
        // The logic objects are registered before initData, because the user query runs through
        // personalLogic and its reply is delivered to onResponse.
        messageLogic = registLogic(new MessageLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        personalLogic = registLogic(new PersonalLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        setRightDrawable(R.mipmap.chat_send);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped when ClickEventUtils.needRaiseClickEvent() returns true, so
                // sendMessage runs only for taps that pass that check.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                sendMessage();
            }
        });
        // The adapter must exist before initData, whose reply calls setDataSource and
        // notifyDataSetChanged on it.
        setRecycler();
        initData();
        isAudioPermissions();
        initAudioRecordManager(audioText, audioImg, mLlRoot,plan_content);
        setListener(null);
    }

    public void setRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        choosePersonalRecycle.setLayoutManager(gridLayoutManager);
        personalAdapter = new ChoosePersonalAdapter(this, personnelList, R.layout.activity_personnel_selection_item);
        personalAdapter.setItemCliclkListener(this);
        choosePersonalRecycle.setAdapter(personalAdapter);
    }

    public void initData() {
        showProgress(getString(R.string.loading_text));
        personalLogic.getUserListWithCondition(departmentId);
    }

    @Override
    @OnClick({R.id.audio_text, R.id.department_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.department_view:
                selactDepartment();
                break;

            case R.id.audio_text:
                // A tap resets the button only when it shows the re-record text. It then returns
                // the button to the hold-to-talk state and clears the stored URL and duration, so
                // the next send carries no voice unless a new clip is uploaded.
                if (audioText.getText().toString().equals("重新录入")){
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
        switch (view.getId()) {
            case R.id.personnel_view:
                // Flips the checked flag of the tapped user and rebinds only that row. The
                // recipient ids are read from these flags only at send time.
                if (personnelList.get(position).isChecked()) {
                    personnelList.get(position).setChecked(false);
                } else {
                    personnelList.get(position).setChecked(true);
                }
                personalAdapter.notifyItemChanged(position);
                break;
        }

    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            case R.id.getUserListWithCondition:
                hideProgress();
                // On a good reply the grid is replaced by the returned users. If the data is null,
                // the list is only cleared: for example, a department reply without data leaves
                // personnelList empty, so sendMessage finds no one checked.
                if (checkResponse(msg)) {
                    personnelList.clear();
                    InfoResult result = (InfoResult) msg.obj;
                    if (result.getData() != null) {
                        // Replacing the list drops all earlier check marks, because the checked
                        // flags live on the old UserInfo objects.
                        personnelList = (List<UserInfo>) result.getData();
                        personalAdapter.setDataSource(personnelList);
                    }
                    personalAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.sendMessage:
                hideProgress();
                if (checkResponse(msg)) {
                    showToast("发送成功");
                    Intent intent=new Intent();
                    intent.putExtra("isRefresh",true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.uploadVoice:
                hideProgress();
                // A successful upload stores the URL and duration for sendMessage and also hands
                // the VoiceInfo to the ListUtil singleton.
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    repairVoiceURL = ((VoiceInfo) result.getData()).getVoiceURL();
                    repairVoiceTime = ((VoiceInfo) result.getData()).getVoiceTime();
                    ListUtil.getInstance().setResetVoiceInfo((VoiceInfo) result.getData());
                    showToast("语音上传成功！");
                }
                break;
        }
    }

    /**
     * Validates and then sends: there must be at least one checked user, and either non-blank text
     * or an uploaded voice URL. For example, two checked users with only a voice clip pass, and
     * empty content is sent along with the clip's URL and duration; the second argument is passed
     * as null.
     */
    private void sendMessage(){
        // 每次发送前重新收集选中人员，避免重复添加
        uIdList.clear();
        if (personnelList != null && personnelList.size() > 0) {
            for (UserInfo userInfo : personnelList){
                if (userInfo.isChecked()){
                    uIdList.add(userInfo.getuId());
                }
            }
        }
        if (uIdList.size()==0){
            showToast("请选择人员");
            return;
        }
        String content = plan_content.getText().toString().trim();
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(repairVoiceURL)) {
            showToast("请输入文字或语音");
            return;
        }
        showProgress(getString(R.string.loading_text));
        messageLogic.sendMessage(uIdList,null,content,repairVoiceURL,repairVoiceTime);
    }



    /**
     * Opens the dialog straight from the cache when it has entries. Otherwise it shows progress
     * and requests the dictionary type list, whose reply in onResponse opens the dialog.
     */
    private void selactDepartment() {
        try {
            if (mTypeList != null && mTypeList.size() > 0) {
                toDoialog(mTypeList);
            } else {
                showProgress(getString(R.string.loading_text));
                dictionaryLogic.getDictionaryTypeList(9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理部门列表返回，并在列表首位加入“全部”
     */
    private void getDictionaryTypeList(Message msg) {
        // The "all" entry is inserted only when the reply has entries. An empty reply still opens
        // the dialog with an empty list and leaves the cache empty, so the next tap fetches again.
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    mTypeList = (List<TypeInfo>) result.getData();
                    if (mTypeList != null && mTypeList.size() > 0) {
                        TypeInfo allType = new TypeInfo();
                        allType.setTypeKey(DEFAULT_DEPART_ID);
                        allType.setTypeValue(getString(R.string.all));
                        mTypeList.add(0, allType);
                    }
                    toDoialog(mTypeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the label and departmentId first, then reloads users only if the key differs from
     * the last pick. For the "all" entry, the label shows the choose-department prompt instead of
     * the entry's name. The first pick always reloads, since selectTypeInfo starts as null.
     */
    @Override
    public void onDepartmentItemClick(TypeInfo info) {
        departmentName.setText(info.getTypeValue());
        departmentId = info.getTypeKey();
        if (info.getTypeKey().equals(DEFAULT_DEPART_ID)) {
            departmentName.setText(getString(R.string.choose_department_prompt));
        }
        if (selectTypeInfo != null && selectTypeInfo.getTypeKey().equals(info.getTypeKey())) {
            return;
        }
        selectTypeInfo = info;
        initData();
    }
    /**
     * Sizes the dialog from the screen before showing it: on a 1080 by 1920 screen the width
     * becomes 980 and the height 1920*2/5 = 768.
     */
    public void toDoialog(List<TypeInfo> types) {
        final SelectDepartmentDialog dialog = new SelectDepartmentDialog(this, types);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this)-100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this)*2/5;
        dialog.setOnDepartmentItemClick(this);
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
