/*
 * Drives a form for submitting a maintenance plan: the user picks a contract section, a plan type,
 * a road, diseases on that road, approvers, a duration and an optional text or voice description,
 * then sends them in one request. Server calls go through the PatrolLogic, DictionaryLogic and
 * PlanLogic objects, and their replies come back to onResponse keyed by message id. Selections
 * made in dialogs or other screens arrive as EventBus events, told apart by a type string ("2" for
 * contract, plan type and road, "1" for disease and personnel). The contract, road and disease
 * fields depend on each other: choosing a new contract clears the road and disease choices, and
 * choosing a new road clears the disease choices. commit checks every required field in a fixed
 * order before sending.
 */
package com.alvivik.highwaypatrol.ui.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.google.gson.Gson;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.api.even.DiseaseEvent;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.logic.plan.PlanLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.RoleInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishDiseaseActivity;
import com.alvivik.highwaypatrol.ui.view.BounceScrollView;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseOtherNoAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 养护计划申请
 */
public class PlanApplyActivity extends BasicAudioActivity implements View.OnClickListener, View.OnTouchListener, RoadListDialog.OnRoadItemClick, OnItemClickListener {
    private static final String TAG = PlanApplyActivity.class.getSimpleName();

    @ViewInject(R.id.plan_type_contract)
    private TextView planTypeContract;
    @ViewInject(R.id.contract_id)
    private TextView contractId;
    @ViewInject(R.id.contract_name)
    private TextView contractName;
    @ViewInject(R.id.plan_maintain_unit)
    private TextView planMaintainUnit;
    @ViewInject(R.id.plan_contract_num)
    private TextView planContractNum;
    @ViewInject(R.id.plan_manager_unit)
    private TextView planManagerUnit;
    @ViewInject(R.id.plan_inform_time)
    private TextView planInformTime;
    @ViewInject(R.id.plan_road)
    private TextView planRoad;

    @ViewInject(R.id.audio_text)
    private TextView audioText;
    @ViewInject(R.id.audio_img)
    private ImageView audioImg;
    @ViewInject(R.id.disease_recycler)
    private RecyclerView diseaseRecycler;
    @ViewInject(R.id.llRoot)
    private RelativeLayout mLlRoot;
    @ViewInject(R.id.plan_scrollview)
    private BounceScrollView mScrollview;
    @ViewInject(R.id.plan_time)
    private EditText planTimeEdit;
    @ViewInject(R.id.plan_content)
    private EditText contentEdit;
    @ViewInject(R.id.plan_approver_text)
    private TextView selectUser;

    private Gson gson = new Gson();
    private PersonnelEvent userState;

    private String audioUrl = "";
    /**
     * Plan types fetched once from the dictionary service are cached here, so later taps on the
     * type row open the dialog without another request.
     */
    private List<TypeInfo> mCheckTypeList = new ArrayList<>();
    private PatrolLogic patrolLogic;
    /**
     * Starts as an empty object rather than null, so selectContractRoad's null check passes before
     * any contract is picked and the road dialog reads this empty object's road list.
     */
    private ContractInfo currentContract = new ContractInfo();
    /**
     * Empty string means no road is chosen; both the disease lookup and commit refuse to proceed
     * while it is empty.
     */
    private String currentRoadId = "";
    private String mContractId = "";
    private String planTypeId = "";
    private DictionaryLogic dictionaryLogic;
    private ContractListInfo mContractList;
    private ContractSelectDialog mContractSelectDialog;
    private PlanLogic planLogic;
    private String planTime = "";
    private String contentDesc = "";
    private List<String> uIdList = new ArrayList<>();
    private List<String> roleIdList = new ArrayList<>();

    private DiseaseOtherNoAdapter mDiseaseAdapter;
    /**
     * Full disease list for the current contract and road as returned by the server;
     * showDiseaseDialog copies checked flags from diseaseList onto it before showing the dialog.
     */
    private List<DiseaseInfo> allDiseaseList = new ArrayList<>();
    /**
     * diseaseList holds the chosen DiseaseInfo objects shown in the recycler, and
     * uploaddiseaseList holds their ids in the same order; every handler clears or fills both
     * together.
     */
    private List<DiseaseInfo> diseaseList = new ArrayList<>();
    private List<String> uploaddiseaseList = new ArrayList<>();
    /**
     * JSON arrays of the chosen user ids and role ids, rebuilt in onPersonnelEvent and sent as
     * they are by commit.
     */
    private String uIdListJson = "";
    private String uIdRoleJson = "";
    private String diseaseJson = "";
    private DiseaseSelectDialog mDiseaseSelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_apply);
        // Registration is needed for the @Subscribe handlers below to receive dialog and selection
        // events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * 在子类覆写的所有初始化完成后，可以通过重载{@code afterSetContentView}的方式进行拦截其他业务操作
     */
    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "养护计划申请", false);
        // Each logic object is created with this activity, so their results come back through
        // onResponse.
        patrolLogic = registLogic(new PatrolLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        planLogic = registLogic(new PlanLogic(this, this));

        // The progress indicator shown here is hidden in the getContractList branch of onResponse.
        showProgress(getString(R.string.loading_text));
        patrolLogic.getContractList("1");
        isAudioPermissions();
        initRecyclerView();
        initAudioRecordManager(audioText, audioImg, mLlRoot, contentEdit);
        setListener(mScrollview);
        // refreshView(false) only redraws currentContract, so this time text stays as set until
        // the activity is recreated.
        planInformTime.setText(MyUtil.dateTime());
    }

    public void initRecyclerView() {
        // The touch listener lets the multi-line content field scroll on its own inside the outer
        // scroll view.
        contentEdit.setOnTouchListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        diseaseRecycler.setLayoutManager(linearLayoutManager);
        mDiseaseAdapter = new DiseaseOtherNoAdapter(this, diseaseList, R.layout.disease_list_item);
        mDiseaseAdapter.setItemCliclkListener(this);
        diseaseRecycler.setAdapter(mDiseaseAdapter);

    }

    /**
     * Returns false so the EditText still handles the event itself; the listener only changes
     * whether the parent may intercept it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.plan_content) {
            // While the text can scroll, the parent is told not to intercept, so a vertical drag
            // moves the text instead of the page, and on ACTION_UP the parent gets its
            // interception back.
            if (canVerticalScroll(contentEdit)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return false;
    }

    /**
     * Reports whether the EditText's content is taller than its visible area. For example, a 500
     * px layout in 300 px of visible space gives a difference of 200, so any scrollY from 0 to 199
     * returns true. Content that fits (difference 0 or negative) returns false when scrollY is 0.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的最大偏移
        int scrollDifference = scrollRange - scrollExtent;
        // Equal heights mean there is nothing to scroll; a negative difference with scrollY 0 also
        // ends in false through the final comparison.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 标段、路段信息刷新回调
     *
     * @param msg
     */
    private void getContractList(Message msg) {
        if (checkResponse(msg)) {
            try {
                // Stores the whole list for the contract dialog; refreshView(false) redraws only
                // the current contract and does not pick one from this list.
                mContractList = (ContractListInfo) ((InfoResult) msg.obj).getData();
                refreshView(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 类型选择
     */
    private void selectTypeCheck() {
        try {
            // An empty cache triggers a dictionary request with category 6; its reply, handled by
            // getDictionaryTypeList, fills the cache and opens the same dialog.
            if (mCheckTypeList.size() > 0) {
                toDoialog(mCheckTypeList);
            } else {
                showProgress(getString(R.string.loading_text));
                dictionaryLogic.getDictionaryTypeList(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取计划类型
     *
     * @param msg
     */
    private void getDictionaryTypeList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult infoResult = ((InfoResult) msg.obj);
                // A null payload leaves the cache empty, so the next tap asks the server again.
                if (infoResult.getData() != null) {
                    mCheckTypeList = (List<TypeInfo>) infoResult.getData();
                    toDoialog(mCheckTypeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Every branch hides the progress indicator that was shown before its request, then
        // handles the payload only if checkResponse accepts the message.
        switch (msg.what) {
            case R.id.getContractList:
                hideProgress();
                getContractList(msg);
                break;
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    // The returned voice URL is kept for commit; onClick clears it when the user
                    // chooses to record again.
                    audioUrl = ((VoiceInfo) result.getData()).getVoiceURL();
                    ListUtil.getInstance().setResetVoiceInfo((VoiceInfo) result.getData());
                }
                break;
            case R.id.getSimpleDiseaseListByRoad:
                hideProgress();
                if (checkResponse(msg)) {
                    // Opening the disease dialog waits for this reply, so the list always matches
                    // the contract and road sent in the request.
                    allDiseaseList = (List<DiseaseInfo>) ((InfoResult) msg.obj).getData();
                    showDiseaseDialog();
                }
                break;
            case R.id.applyForMaintenancePlan:
                hideProgress();
                if (checkResponse(msg)) {
                    showToast(((InfoResult) msg.obj).getDesc());
                    // The screen closes only after the server accepts the plan; a rejected request
                    // keeps the form filled in.
                    finish();
                }
                break;
        }
    }


    @Override
    @OnClick({R.id.plan_type_view, R.id.contract_detail_view, R.id.plan_scrollview, R.id.plan_road_layout,
            R.id.audio_text, R.id.plan_approver_view, R.id.plan_submit_button, R.id.plan_disease_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_text:
                // Only the re-record label state acts here: it resets the button text, colour and
                // icon and drops the previous voice URL, so commit sends an empty audioUrl until a
                // new upload succeeds.
                if (audioText.getText().toString().equals("重新录入")) {
                    audioText.setText("按住说话");
                    audioText.setTextColor(getResources().getColor(R.color.main_text_black));
                    audioImg.setImageResource(R.mipmap.audio);
                    audioUrl = "";
                }
                break;

            case R.id.contract_detail_view:
                // When ClickEventUtils.needRaiseClickEvent() returns true the tap is ignored, so
                // repeated taps do not stack contract dialogs.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                if (mContractList != null) {
                    // The "2" passed in is echoed back in the ContractEvent and matched by
                    // onContractEventEvent.
                    mContractSelectDialog = new ContractSelectDialog(this, "2", mContractList.getContractList());
                    mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
                    // Sizing example: on a 1080×1920 screen the dialog is 980 px wide and 1152 px
                    // tall (three fifths of the height).
                    mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
                    mContractSelectDialog.show();
                }

                break;
            case R.id.plan_disease_view:
                // Diseases belong to a contract and road, so both must be chosen before the list
                // can be requested.
                if (TextUtils.isEmpty(mContractId)) {
                    showToast(getString(R.string.contract_id_null));
                    return;
                } else if (TextUtils.isEmpty(currentRoadId)) {
                    showToast(getString(R.string.road_id_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                planLogic.getSimpleDiseaseListByRoad(mContractId, currentRoadId);

                break;
            case R.id.plan_submit_button:
                commit();
                break;
            case R.id.plan_approver_view:
                Intent intent = new Intent(this, PersonnelSelectionActivity.class);
                // Type "1" matches the PersonnelEvent type that onPersonnelEvent accepts; the last
                // event received is passed along as userState, and the contract's glcId and yhdwId
                // are sent as well.
                intent.putExtra("type", "1");
                intent.putExtra("userState", userState);
                intent.putExtra("glcId", currentContract.getGlcId());
                intent.putExtra("yhdwId", currentContract.getYhdwId());
                startActivity(intent);
                break;
            case R.id.plan_type_view://养护类型
                selectTypeCheck();
                break;
            case R.id.plan_road_layout://路段信息
                selectContractRoad();
                break;
            case R.id.plan_scrollview:
                hideSoftKeyBoard();
                break;


        }
    }

    /**
     * 提交养护计划申请
     */
    private void commit() {
        if (TextUtils.isEmpty(mContractId)) {
            showToast(getString(R.string.patrol_entry_select_contract_error));
            return;
        } else if (TextUtils.isEmpty(planTypeId)) {
            showToast(getString(R.string.plan_type_error));
            return;
        } else if (TextUtils.isEmpty(currentRoadId)) {
            showToast(getString(R.string.road_id_null));
            return;
        }
        if (uploaddiseaseList.size() < 1) {
            showToast(getString(R.string.disease_null));
            return;
        } else if (TextUtils.isEmpty(planTimeEdit.getText().toString())) {
            showToast("请输入工期要求");
            return;
        } else if (uIdList.size() < 1 && roleIdList.size() < 1) {
            showToast(getString(R.string.choose_personal_null));
            return;
        }
        contentDesc = contentEdit.getText().toString().trim();
        diseaseJson = new Gson().toJson(uploaddiseaseList);
        planTime = planTimeEdit.getText().toString();
        showProgress(getString(R.string.loading_text));
        planLogic.applyForMaintenancePlan(mContractId, currentRoadId, planTypeId, diseaseJson, planTime, contentDesc, audioUrl, uIdListJson, uIdRoleJson);
    }

    /**
     * 路段选择
     */
    private void selectContractRoad() {
        try {
            // Because currentContract starts non-null, the else toast shows only if a null
            // contract was set, and the road dialog opens before any contract is chosen.
            if (currentContract != null) {
                showLoadDoialog(currentContract.getRoadList());
            } else {
                showToast(getString(R.string.patrol_entry_select_contract_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent event) {
        // Only events of type "2", raised by the contract dialog this screen opens, are handled.
        // The road and disease choices are reset because they belong to the previous contract.
        if (event.getData() != null && event.getType().equals("2")) {
            mContractId = event.getData().getContractId();
            currentContract = event.getData();
            currentRoadId = "";
            planRoad.setText("选择路段");
            refreshView(false);
            diseaseList.clear();
            uploaddiseaseList.clear();
            // Resetting the data source and notifying the adapter clears the disease rows on
            // screen.
            mDiseaseAdapter.setDataSource(diseaseList);
            mDiseaseAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 类型列表回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(DictionaryTypeEvent event) {
        if (event.getType().equals("2")) {
            planTypeId = event.getData().getTypeKey();
            planTypeContract.setText(event.getData().getTypeValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonnelEvent(PersonnelEvent event) {
        if (event.getType().equals("1")) {
            userState = event;
            // Flag 0 carries a user list and flag 1 a role list. Each branch rebuilds only its own
            // id list and JSON string, so ids chosen under the other flag stay in place, and the
            // label shows the count for the branch just handled.
            if (event.getFlag() == 0) {
                // An empty user list leaves the previous selection and label unchanged.
                if (event.getData().size() <= 0) {
                    return;
                }
                uIdList.clear();
                for (int i = 0; i < event.getData().size(); i++) {
                    // Only checked entries are kept; for example, 5 users with 2 checked give two
                    // ids and the label counts 2.
                    if (event.getData().get(i).isChecked()) {
                        uIdList.add(event.getData().get(i).getuId());
                    }
                }
                uIdListJson = gson.toJson(uIdList);
                if (uIdList.size() > 0) {
                    selectUser.setText("已选：" + uIdList.size() + "人");
                } else {
                    selectUser.setText("选择人员");
                }

            } else if (event.getFlag() == 1) {
                // As with users, an empty role list returns early and keeps the earlier role
                // choice.
                if (event.getRoles().size() <= 0) {
                    return;
                }
                roleIdList.clear();
                for (int i = 0; i < event.getRoles().size(); i++) {
                    if (event.getRoles().get(i).isSelected()) {
                        roleIdList.add(event.getRoles().get(i).getRoleId());
                    }
                }
                uIdRoleJson = gson.toJson(roleIdList);
                if (roleIdList.size() > 0) {
                    selectUser.setText("已选：" + roleIdList.size() + "个角色");
                } else {
                    selectUser.setText("选择人员");
                }
            }
        }
    }

    /**
     * 刷新标段信息显示
     */
    private void refreshView(boolean isAll) {
        // With isAll true, the list needs at least one contract, or get(0) throws; a first
        // contract without roads leaves the road unchosen.
        if (isAll) {
            currentContract = mContractList.getContractList().get(0);
            if (!currentContract.getRoadList().isEmpty())
                currentRoadId = currentContract.getRoadList().get(0).getRoadId();
        }

        if (currentContract != null) {
            // The contract number fills both contractId and planContractNum.
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
            planMaintainUnit.setText(currentContract.getContractMUnit());
            planManagerUnit.setText(currentContract.getManagement());
            planContractNum.setText(currentContract.getContractNO());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiseaseEvent(DiseaseEvent diseaseEvent) {
        // Type "1" matches the DiseaseSelectDialog built in showDiseaseDialog.
        if (diseaseEvent.getType().equals("1")) {
            // The old selection is cleared only when the event has entries, so an empty event
            // keeps the previous choice; an event with no checked items clears it.
            if (diseaseEvent.getData().size() > 0) {
                diseaseList.clear();
                uploaddiseaseList.clear();
            }
            for (int i = 0; i < diseaseEvent.getData().size(); i++) {
                // Checked items are added to both lists together, so the displayed objects and the
                // uploaded ids stay in the same order.
                if (diseaseEvent.getData().get(i).isChecked()) {
                    diseaseList.add(diseaseEvent.getData().get(i));
                    uploaddiseaseList.add(diseaseEvent.getData().get(i).getDiseaseId());
                }
            }
            mDiseaseAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs with registration in onCreate, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 弹出类型列表对话框
     */
    public void toDoialog(List<TypeInfo> list) {
        // The "2" type ties the selection back to onPatrolTypeEvent; this dialog is sized to two
        // fifths of the screen height, compared with three fifths for the other dialogs.
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(this, "2", getString(R.string.plan_type), list);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        dialog.show();
    }

    /**
     * 弹出路段列表对话框
     *
     * @param roadList 路段列表
     */
    public void showLoadDoialog(List<RoadInfo> roadList) {
        if (currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        } else {
            RoadListDialog dialog = new RoadListDialog(this, "2", currentContract.getRoadList());
            dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
            dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
            // Road taps come back through onRoadItemClick on this activity rather than through
            // EventBus.
            dialog.setOnRoadItemClick(this);
            dialog.show();
        }
    }

    /**
     * 弹出病害列表对话框
     */
    public void showDiseaseDialog() {
        // A null payload from the disease request ends here with no dialog and no message.
        if (allDiseaseList == null) {
            return;
        }
        // Nested loop by disease id: any server entry that matches an already chosen disease takes
        // that disease's checked flag, so earlier choices show as ticked again. With n server
        // entries and m chosen ones this compares n×m pairs.
        for (int i = 0; i < allDiseaseList.size(); i++) {
            for (int j = 0; j < diseaseList.size(); j++) {
                if (allDiseaseList.get(i).getDiseaseId().equals(diseaseList.get(j).getDiseaseId())) {
                    allDiseaseList.get(i).setChecked(diseaseList.get(j).isChecked());
                }
            }
        }
        if (allDiseaseList != null) {
            // An empty list shows a toast and no dialog, so the current selection stays as it was.
            if (allDiseaseList.size() == 0) {
                showToast("暂无病害");
                return;
            }
            mDiseaseSelectDialog = new DiseaseSelectDialog(this, "1", allDiseaseList);
            mDiseaseSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
            mDiseaseSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
            mDiseaseSelectDialog.show();
        }
    }


    @Override
    public void onRoadItemClick(String type, int position) {
        // Position indexes currentContract's road list, the same list the dialog was built from,
        // so it must not change while the dialog is open.
        if ("2".equals(type)) {
            RoadInfo bean = currentContract.getRoadList().get(position);
            currentRoadId = bean.getRoadId();
            planRoad.setText(bean.getRoadName());
            // A new road invalidates diseases chosen for the old one, so both parallel lists are
            // cleared and the recycler is refreshed.
            diseaseList.clear();
            uploaddiseaseList.clear();
            mDiseaseAdapter.setDataSource(diseaseList);
            mDiseaseAdapter.notifyDataSetChanged();
        }
    }

    //已确认病害点明细查看
    @Override
    public void onItemClick(View view, int position) {
        // Position comes from the recycler, whose adapter shows diseaseList, so the id passed is
        // that of the tapped chosen disease.
        Intent intent = new Intent(PlanApplyActivity.this, PatrolFinishDiseaseActivity.class);
        intent.putExtra("diseaseId", mDiseaseAdapter.getItem(position).getDiseaseId());
        startActivity(intent);
    }
}
