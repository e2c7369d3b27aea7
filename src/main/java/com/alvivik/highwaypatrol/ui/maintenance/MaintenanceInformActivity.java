/*
 * Builds and submits a maintenance task notice, in one of two modes chosen by the launch Intent.
 * If both the "contrat" and "disease" extras are present, the contract, road and single disease
 * are fixed and their pickers are locked. Otherwise the user picks a contract from a list fetched
 * at start, then a road from that contract, then diseases fetched for that pair. Pickers report
 * back either through EventBus events, each filtered by a type string ("3" for contract and task
 * type, "2" for diseases and personnel), or through onRoadItemClick. Server replies all arrive in
 * onResponse, keyed by msg.what. submitMaintenanceNotify validates the collected state and sends
 * it through PlanLogic; a successful reply closes the screen.
 */
package com.alvivik.highwaypatrol.ui.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.alvivik.highwaypatrol.logic.user.UserLogic;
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
 * 养护通知页面
 */
public class MaintenanceInformActivity extends BasicAudioActivity implements View.OnClickListener,
    View.OnTouchListener, RoadListDialog.OnRoadItemClick, OnItemClickListener {
    private static final String TAG = MaintenanceInformActivity.class.getSimpleName();
    /**
     * 录音按钮文字
     */
    @ViewInject(R.id.audio_text)
    private TextView audioText;
    /**
     * 音频按钮
     */
    @ViewInject(R.id.audio_img)
    private ImageView audioImg;
    @ViewInject(R.id.patrol_road_text)
    private TextView patrolRoadText;
    private UserLogic userLogic;
    /**
     * Last personnel event received; it is passed back to PersonnelSelectionActivity so the next
     * selection can start from it.
     */
    private PersonnelEvent userState;
    /**
     * ScrollView控件
     */
    @ViewInject(R.id.maintenance_scrollview)
    private ScrollView mScrollview;
    /**
     * 重录音频父布局
     */
    @ViewInject(R.id.audio_view)
    private LinearLayout audioView;
    @ViewInject(R.id.maintenance_time)
    private EditText maintenanceTime;
    /**
     * 父布局
     */
    @ViewInject(R.id.llRoot)
    private RelativeLayout mLlRoot;
    @ViewInject(R.id.maintenance_inform_time)
    private TextView maintenanceInformTime;
    @ViewInject(R.id.disease_recycler)
    private RecyclerView diseaseRecycler;
    @ViewInject(R.id.maintenance_type_contract)
    private TextView maintenanceTypeContract;
    //养护类型布局
    @ViewInject(R.id.maintenance_type_view)
    private RelativeLayout planTypeView;
    /**
     * 合同id
     */
    @ViewInject(R.id.contract_id)
    private TextView contractId;
    /**
     * 合同名称
     */
    @ViewInject(R.id.contract_name)
    private TextView contractName;
    /**
     * 养护部门
     */
    @ViewInject(R.id.maintenance_maintain_unit)
    private TextView maintainUnit;
    /**
     * 管理单位
     */
    @ViewInject(R.id.maintenance_manager_unit)
    private TextView manageUnit;
    @ViewInject(R.id.to_contract_list_img)
    private ImageView toContractListImg;
    @ViewInject(R.id.maintenance_approver_text)
    private TextView approverTv;
    @ViewInject(R.id.maintenance_road_tv)
    private TextView mTvRoad;
    @ViewInject(R.id.maintenance_road_iv)
    private ImageView ivRoad;
    @ViewInject(R.id.iv_location_right)
    private ImageView ivLocationRight;
    //选择合同Dialog
    private ContractSelectDialog mContractSelectDialog;
    @ViewInject(R.id.contract_detail_view)
    private LinearLayout contractDetailView;
    //作业合同编号
    @ViewInject(R.id.maintenance_contract_num)
    private TextView contractSerialNumber;
    /**
     * Null until the contract list reply arrives, so the contract picker does nothing before then.
     */
    private ContractListInfo mContractList;
    @ViewInject(R.id.maintenance_line)
    private LinearLayout planLine;
    //通知内容输入框
    @ViewInject(R.id.plan_content)
    private EditText audioContent;
    private DiseaseOtherNoAdapter mDiseaseAdapter;
    /**
     * Starts as an empty instance rather than null, so the null checks in refreshView and
     * selectContractRoad pass before any contract is picked.
     */
    private ContractInfo currentContract = new ContractInfo();
    /**
     * Empty until a contract event arrives; both the disease query and the free-mode submit refuse
     * to run while it is empty.
     */
    private String currentContractId;
    /**
     * Cleared to "" whenever the contract changes, so a road from the previous contract can never
     * be submitted.
     */
    private String mRoadId;
    /**
     * Every disease returned for the current contract and road; only used to build the
     * multi-select dialog.
     */
    private List<DiseaseInfo> allDiseaseList = new ArrayList<>();
    /**
     * The selected diseases shown in the list. The adapter holds this same list object and it is
     * only mutated in place, so notifyDataSetChanged is enough to refresh the list.
     */
    private List<DiseaseInfo> diseaseList = new ArrayList<>();
    private DictionaryLogic dictionaryLogic;
    /**
     * Cache of task types, so the type dialog opens without a new request after the first
     * successful load.
     */
    private List<TypeInfo> mPatrolTypeLis = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * URL of the uploaded voice note, sent with the notice; it is reset to "" when the user
     * chooses to re-record.
     */
    private String audioUrl = "";
    /**
     * Key of the chosen task type; submit is refused while it is empty.
     */
    private String PatrolTypeId = "";
    /**
     * JSON arrays of the chosen user ids and role ids, built by gson in onPersonnelEvent and sent
     * as-is on submit.
     */
    private String uIdListJson = "", uRoleListJson = "";
    private List<String> uIdList = new ArrayList<>(), uRoleList = new ArrayList<>();
    private PatrolLogic patrolLogic;
    private PlanLogic planLogic;
    private ContractInfo contrat;
    private DiseaseInfo disease;
    /**
     * True only when both extras were supplied; locks the contract, road and disease pickers and
     * selects the fixed submit path.
     */
    private boolean diseaseContrat;
    /**
     * Disease ids sent on submit as a JSON array; kept in step with diseaseList by onDiseaseEvent
     * and by the fixed-mode setup.
     */
    private List<String> uploaddiseaseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_inform);
        // Registration here is paired with unregister in onDestroy; without it none of the
        // @Subscribe handlers below would receive picker results.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // The extras must be read before initRecyclerView, which decides the mode from them.
        this.contrat = (ContractInfo)getIntent().getSerializableExtra("contrat");
        this.disease = (DiseaseInfo)getIntent().getSerializableExtra("disease");
        setTitleBar(true, "养护任务通知", false);
        initRecyclerView();
        isAudioPermissions();
        initAudioRecordManager(audioText, audioImg, mLlRoot, audioContent);
        setListener(mScrollview);
        initData();
    }

    public void initData() {
        // Each logic is registered with this activity as its callback, so its replies come back
        // through onResponse.
        patrolLogic = registLogic(new PatrolLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        planLogic = registLogic(new PlanLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        // Hidden again in the getContractList branch of onResponse.
        showProgress(getString(R.string.loading_text));
        //获取合同列表信息
        patrolLogic.getContractList("1");
    }

    public void initRecyclerView() {
        audioContent.setOnTouchListener(this);
        //纵向翻转列表
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        // Fixed mode: the list is seeded with the given disease and its id, the road label comes
        // from that disease, and the arrow icons that signal the pickers are hidden.
        if(disease!=null&&contrat!=null){
            diseaseContrat=true;
            diseaseList.add(disease);
            mTvRoad.setText(disease.getDiseaseRoad().getRoadName());
            toContractListImg.setVisibility(View.GONE);
            ivRoad.setVisibility(View.GONE);
            ivLocationRight.setVisibility(View.GONE);
            // Anchors the road label to the parent's right edge, since the icon beside it is now
            // gone.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTvRoad.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mTvRoad.setLayoutParams(layoutParams);
            patrolRoadText.setText("");
            uploaddiseaseList.add(disease.getDiseaseId());
        }
        // 设置布局管理器
        diseaseRecycler.setLayoutManager(mLayoutManager);
        // The adapter shares diseaseList, so the seeded disease appears as soon as the adapter is
        // attached.
        mDiseaseAdapter = new DiseaseOtherNoAdapter(this, diseaseList, R.layout.disease_list_item);
        mDiseaseAdapter.setItemCliclkListener(this);
        diseaseRecycler.setAdapter(mDiseaseAdapter);
    }



    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the content box has text to scroll, the parent ScrollView is told not to steal the
        // gesture; the claim is released on ACTION_UP. Returning false lets the EditText still
        // handle the touch itself.
        if (view.getId() == R.id.plan_content) {
            if (canVerticalScroll(audioContent)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Compares the text layout height with the visible height inside the compound padding.
     * Example: layout 400, view 300, paddings 10 and 10 give an extent of 280 and a difference of
     * 120, so at scrollY 0 it returns true because 0 < 119.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // When the content fits exactly there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // If the content is shorter than the view, the difference is negative; scrollY 0 then
        // fails both tests, so the result is false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Every branch hides the progress dialog shown before its request, whether or not
     * checkResponse succeeds.
     */
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        InfoResult result;
        switch (msg.what) {
            //上传语音
            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(msg)) {
                    result = (InfoResult)msg.obj;
                    // The URL is kept for submission; the VoiceInfo itself is stored through
                    // ListUtil.
                    audioUrl = ((VoiceInfo)result.getData()).getVoiceURL();
                    //存储语音文件路径
                    ListUtil.getInstance().setResetVoiceInfo(((VoiceInfo)result.getData()));
                }
                break;
            //获取合同列表
            case R.id.getContractList:
                hideProgress();
                getContractList(msg);
                break;
            //选择任务类型
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            //查询病害列表
            case R.id.getSimpleDiseaseListByRoad:
                hideProgress();
                getDiaeaseList(msg);
                break;
            //提交养护通知
            case R.id.submitMaintenanceNotify:
                hideProgress();
                if (checkResponse(msg)) {
                    result = (InfoResult)msg.obj;
                    showToast(result.getDesc());
                    // The screen closes only after a successful submit, so a failed reply leaves
                    // all entered data in place.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    @OnClick({R.id.audio_text, R.id.maintenance_submit_button, R.id.maintenance_approver_view,
        R.id.maintenance_line, R.id.maintenance_road_view, R.id.maintenance_type_view,
        R.id.contract_detail_view, R.id.maintenance_disease_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_text:
                // The "重新录入" label means a recording already exists. Restoring the hold-to-speak
                // label and icon, and clearing audioUrl, keeps the old voice from being submitted.
                if (audioText.getText().toString().equals("重新录入")) {
                    audioText.setText("按住说话");
                    audioText.setTextColor(getResources().getColor(R.color.main_text_black));
                    audioImg.setImageResource(R.mipmap.audio);
                    audioUrl = "";
                }
                break;
            case R.id.maintenance_approver_view:
                // Type "2" matches the only type onPersonnelEvent accepts. The current contract's
                // glcId and yhdwId are passed along; before any contract is picked these come from
                // the empty ContractInfo.
                Intent intent = new Intent(this, PersonnelSelectionActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("userState", userState);
                intent.putExtra("glcId", currentContract.getGlcId());
                intent.putExtra("yhdwId", currentContract.getYhdwId());
                startActivity(intent);

                break;
            case R.id.maintenance_road_view:
                // In fixed mode the road comes from the supplied disease and cannot be changed.
                if (diseaseContrat) {
                    return;
                }
                //选择合同路段
                selectContractRoad();
                break;
            case R.id.maintenance_type_view:
                //养护任务类型
                selectTypeCheck();
                break;
            case R.id.maintenance_submit_button:
                //提交养护通知
                submitMaintenanceNotify();
                break;
            case R.id.maintenance_line:
                //软键盘隐藏
                hideSoftKeyBoard();
                break;
            case R.id.contract_detail_view:
                Log.d(TAG, "合同选择");
                if (diseaseContrat) {
                    return;
                }
                //防止快速点击事件
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                if (mContractList != null) {
                    // Type "3" ties the dialog's result to onContractEventEvent. The size is the
                    // screen width minus 100 by three fifths of the screen height, e.g. 980 by
                    // 1152 on a 1080 by 1920 screen.
                    mContractSelectDialog = new ContractSelectDialog(this, "3", mContractList.getContractList());
                    mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
                    mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
                    mContractSelectDialog.show();
                }
                break;
            case R.id.maintenance_disease_view:
                if (diseaseContrat) {
                    return;
                }
                // The disease query needs both a contract and a road; the contract is checked
                // first, so its toast wins when both are missing.
                if (TextUtils.isEmpty(currentContractId)) {
                    showToast(getString(R.string.contract_id_null));
                    return;
                }
                if (TextUtils.isEmpty(mRoadId)) {
                    showToast(getString(R.string.road_id_null));
                    return;
                }
                //获取病害列表信息
                showProgress(getString(R.string.loading_text));
                planLogic.getSimpleDiseaseListByRoad(currentContractId, mRoadId);
                break;
            default:
                break;
        }
    }

    /**
     * 接收合同信息参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent contractEvent) {
        //当事件类型为3所传递参数为合同信息传递参数
        if (contractEvent.getData() != null && contractEvent.getType().equals("3")) {
            // A new contract invalidates the road and the chosen diseases, so both are reset here.
            currentContract = contractEvent.getData();
            currentContractId = currentContract.getContractId();
            mRoadId = "";
            mTvRoad.setText("选择路段");

            //刷新合同和病害列表
            refreshView(false);
            //选择合同病害信息置空
            diseaseList.clear();
            mDiseaseAdapter.setDataSource(diseaseList);
            mDiseaseAdapter.notifyDataSetChanged();
        }
    }

    //接收选择后的任务类型
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(DictionaryTypeEvent dictionaryTypeEvent) {
        // The display value is shown and the key is kept in PatrolTypeId for submit.
        if (dictionaryTypeEvent.getData() != null && dictionaryTypeEvent.getType().equals("3")) {
            maintenanceTypeContract.setText(dictionaryTypeEvent.getData().getTypeValue());
            PatrolTypeId = dictionaryTypeEvent.getData().getTypeKey();
        }
    }

    //接收多选病害参数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiseaseEvent(DiseaseEvent diseaseEvent) {
        // Previous selections are cleared only when the event carries items. An empty list leaves
        // the current choice untouched; otherwise both lists are rebuilt from the checked items
        // only.
        if (diseaseEvent.getType().equals("2")) {
            if (diseaseEvent.getData().size() > 0) {
                diseaseList.clear();
                uploaddiseaseList.clear();
            }
            for (int i = 0; i < diseaseEvent.getData().size(); i++) {
                if (diseaseEvent.getData().get(i).isChecked()) {
                    diseaseList.add(diseaseEvent.getData().get(i));
                    uploaddiseaseList.add(diseaseEvent.getData().get(i).getDiseaseId());
                }
            }
            mDiseaseAdapter.notifyDataSetChanged();
        }
    }

    //接收人员参数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonnelEvent(PersonnelEvent personnelEvent) {
        // Flag 0 carries users and flag 1 carries roles. Each branch rebuilds only its own list,
        // so users and roles chosen in separate passes are both kept. An empty payload returns
        // early and leaves the old choice in place. Example: three checked users show "已选：3人".
        if (personnelEvent.getType().equals("2")) {
            userState = personnelEvent;
            //人员按照筛选条件反馈
            if (personnelEvent.getFlag() == 0) {
                if (personnelEvent.getData().size() <= 0) {
                    return;
                }
                uIdList.clear();
                for (int i = 0; i < personnelEvent.getData().size(); i++) {
                    if (personnelEvent.getData().get(i).isChecked()) {
                        uIdList.add(personnelEvent.getData().get(i).getuId());
                    }
                }
                uIdListJson = gson.toJson(uIdList);
                if (uIdList.size() > 0) {
                    approverTv.setText("已选：" + uIdList.size() + "人");
                } else {
                    approverTv.setText("选择人员");
                }
            } else if (personnelEvent.getFlag() == 1) {
                //角色按照筛选条件反馈
                if (personnelEvent.getRoles().size() <= 0) {
                    return;
                }
                uRoleList.clear();
                for (int i = 0; i < personnelEvent.getRoles().size(); i++) {
                    if (personnelEvent.getRoles().get(i).isSelected()) {
                        uRoleList.add(personnelEvent.getRoles().get(i).getRoleId());
                    }
                }
                uRoleListJson = gson.toJson(uRoleList);
                if (uRoleList.size() > 0) {
                    approverTv.setText("已选：" + uRoleList.size() + "个角色");
                } else {
                    approverTv.setText("选择人员");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 选择任务类型
     */
    private void selectTypeCheck() {
        // Uses the cached types if present. Otherwise it requests dictionary type 16, and
        // getDictionaryTypeList opens the dialog when the reply arrives.
        try {
            if (mPatrolTypeLis.size() > 0) {
                toDoialog(mPatrolTypeLis);
            } else {
                showProgress(getString(R.string.loading_text));
                dictionaryLogic.getDictionaryTypeList(16);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 选择合同路段
     */
    private void selectContractRoad() {
        try {
            // currentContract starts non-null, so this branch is normally taken; showLoadDoialog
            // then guards against a null road list.
            if (currentContract != null) {
                showLoadDoialog(currentContract.getRoadList());
            } else {
                showToast(getString(R.string.patrol_entry_select_contract_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交养护通知
     */
    private void submitMaintenanceNotify() {
        // Validation order decides which toast appears. Fixed mode skips the contract, road and
        // disease checks because those come from the extras. Both paths require a non-empty
        // planDays value that MyUtil.HasDigit accepts, and at least one user or role.
        String planDays = maintenanceTime.getText().toString();
        if (diseaseContrat) {
            //提交条件判断
            if (TextUtils.isEmpty(PatrolTypeId)) {
                showToast(getString(R.string.task_type_null));
                return;
            }
            if (TextUtils.isEmpty(planDays)) {
                showToast(getString(R.string.timeLimit_null));
                return;
            }
            if (!MyUtil.HasDigit(planDays)) {
                showToast(getString(R.string.timeLimit_null));
                return;
            }
            if (uIdList.size() < 1 && uRoleList.size() < 1) {
                showToast(getString(R.string.choose_personal_null));
                return;
            }
            //提交养护通知
            showProgress(getString(R.string.loading_text));
            // Fixed mode takes the contract id from the supplied contract and the road id from the
            // disease, and passes "100" as the last argument where the free path passes null.
            planLogic.submitMaintenanceNotify(contrat.getContractId(), disease.getDiseaseRoad().getRoadId(),
                PatrolTypeId, planDays, audioContent.getText().toString(),
                audioUrl, gson.toJson(uploaddiseaseList), uIdListJson, uRoleListJson, "100");
        } else {
            //提交条件判断
            if (TextUtils.isEmpty(currentContractId)) {
                showToast(getString(R.string.contract_id_null));
                return;
            }
            if (TextUtils.isEmpty(PatrolTypeId)) {
                showToast(getString(R.string.task_type_null));
                return;
            }
            if (TextUtils.isEmpty(mRoadId)) {
                showToast(getString(R.string.road_id_null));
                return;
            }
            if (diseaseList.size() < 1) {
                showToast(getString(R.string.disease_null));
                return;
            }
            if (TextUtils.isEmpty(planDays)) {
                showToast(getString(R.string.timeLimit_null));
                return;
            }
            if (!MyUtil.HasDigit(planDays)) {
                showToast(getString(R.string.timeLimit_null));
                return;
            }
            if (uIdList.size() < 1 && uRoleList.size() < 1) {
                showToast(getString(R.string.choose_personal_null));
                return;
            }
            //提交养护通知
            showProgress(getString(R.string.loading_text));
            planLogic.submitMaintenanceNotify(currentContractId, mRoadId,
                PatrolTypeId, planDays, audioContent.getText().toString(),
                audioUrl, gson.toJson(uploaddiseaseList), uIdListJson, uRoleListJson, null);
        }

    }

    /**
     * Caches the list before opening the dialog. A null data field leaves the cache empty, so the
     * next tap requests the list again.
     */
    private void getDictionaryTypeList(Message msg) {
        InfoResult<List<TypeInfo>> infoResult;
        if (checkResponse(msg)) {
            try {
                infoResult = (InfoResult<List<TypeInfo>>)msg.obj;
                if (infoResult.getData() != null) {
                    mPatrolTypeLis = infoResult.getData();
                    toDoialog(mPatrolTypeLis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取合同列表
     */
    private void getContractList(Message msg) {
        // Passes false to refreshView, so a contract already picked by the user is not replaced by
        // the first entry of the list.
        InfoResult<ContractListInfo> contractList;
        if (super.checkResponse(msg)) {
            try {
                contractList = (InfoResult<ContractListInfo>)msg.obj;
                //合同内容
                mContractList = contractList.getData();
                //刷新初始视图信息
                refreshView(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 初始获取病害列表
     */
    public void getDiaeaseList(Message msg) {
        // Always empties the old list first. A failed reply therefore leaves it empty and opens no
        // dialog; null data becomes an empty list, which showDiseaseDoialog reports as having no
        // diseases.
        if (allDiseaseList.size() > 0) {
            allDiseaseList.clear();
        }
        if (super.checkResponse(msg)) {
            InfoResult<List<DiseaseInfo>> diseaseInfoResult;
            diseaseInfoResult = (InfoResult<List<DiseaseInfo>>)msg.obj;
            allDiseaseList = diseaseInfoResult.getData() != null ? diseaseInfoResult.getData() : new ArrayList<DiseaseInfo>();
            showDiseaseDoialog();
        }
    }

    /**
     * 刷新View信息
     */
    private void refreshView(boolean  isDisease) {
        //只在初始化值或合同选择变更后刷新
        if (isDisease) {
            // Only when called with true does it take the first contract in the fetched list; the
            // callers here pass false.
            currentContract = mContractList.getContractList().get(0);
        }
        if (currentContract != null) {
            // In fixed mode the labels always show the supplied contract, even after the contract
            // list arrives.
            if(contrat!=null&&disease!=null){
                contractId.setText(contrat.getContractNO());
                contractName.setText(contrat.getContractName());
                maintainUnit.setText(contrat.getContractMUnit());
                manageUnit.setText(contrat.getManagement());
                //设置作业合同编号
                contractSerialNumber.setText(contrat.getContractNO());
            }else{
                //合同id
                contractId.setText(currentContract.getContractNO());
                //合同名称
                contractName.setText(currentContract.getContractName());
                //负责单位
                maintainUnit.setText(currentContract.getContractMUnit());
                //管理单位
                manageUnit.setText(currentContract.getManagement());
                //设置作业合同编号
                contractSerialNumber.setText(currentContract.getContractNO());
            }

        }
        //设置通知时间
        maintenanceInformTime.setText(MyUtil.dateTime());
    }

    /**
     * 展示任务类型选择弹框
     */
    public void toDoialog(List<TypeInfo> mPatrolTypeLis) {
        // Type "3" makes the selection arrive in onPatrolTypeEvent. This dialog is sized at two
        // fifths of the screen height, shorter than the others.
        DictionaryTypeListDialog mContractSelectDialog = null;
        mContractSelectDialog = new DictionaryTypeListDialog(this, "3", getString(R.string.task_type),
            mPatrolTypeLis);
        mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        mContractSelectDialog.show();
    }


    /**
     * 选择合同路段展示弹框
     *
     */
    public void showLoadDoialog(List<RoadInfo> contract) {
        // Reads the road list from currentContract, not from the argument; a null list shows the
        // no-contract toast.
        if (currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        RoadListDialog contractSelectDialog = null;
        // Type "3" and the listener registration route the chosen index to onRoadItemClick.
        contractSelectDialog = new RoadListDialog(this, "3", currentContract.getRoadList());
        contractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        contractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        contractSelectDialog.setOnRoadItemClick(this);
        contractSelectDialog.show();
    }

    /**
     * 展示病害选择弹框
     */
    public void showDiseaseDoialog() {
        //遍历病害列表找出选中的病害
        for (int i = 0; i < allDiseaseList.size(); i++) {
            // Copies the checked state from the current selection onto the fresh list by matching
            // disease id, so earlier choices appear ticked. Example: with A selected and A and B
            // fetched, only A starts checked.
            for (int j = 0; j < diseaseList.size(); j++) {
                if (allDiseaseList.get(i).getDiseaseId().equals(diseaseList.get(j).getDiseaseId())) {
                    allDiseaseList.get(i).setChecked(diseaseList.get(j).isChecked());
                }
            }
        }
        DiseaseSelectDialog diseaseSelectDialog = null;
        // An empty result shows the no-damage toast instead of an empty dialog; type "2" routes
        // the result to onDiseaseEvent.
        if (allDiseaseList != null) {
            if (allDiseaseList.size() == 0) {
                showToast(getString(R.string.no_damage));
                return;
            }
            diseaseSelectDialog = new DiseaseSelectDialog(this, "2", allDiseaseList);
            diseaseSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
            diseaseSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
            diseaseSelectDialog.show();
        }

    }

    @Override
    public void onRoadItemClick(String selectType, int position) {
        // position indexes the current contract's road list, the same list the dialog was built
        // from. Changing the road drops the diseases chosen for the previous road.
        if ("3".equals(selectType)) {
            RoadInfo roadInfo = currentContract.getRoadList().get(position);
            mRoadId = roadInfo.getRoadId();
            mTvRoad.setText(roadInfo.getRoadName());

            //选择新路段需清空选中病害列表，刷新
            diseaseList.clear();
            mDiseaseAdapter.setDataSource(diseaseList);
            mDiseaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the detail screen for the tapped row, using the disease id from the adapter at
        // that position.
        Intent intent = new Intent(this, PatrolFinishDiseaseActivity.class);
        intent.putExtra("diseaseId", mDiseaseAdapter.getItem(position).getDiseaseId());
        startActivity(intent);
    }
}
