/*
 * Runs one status check from setup to finish, or resumes a running one, depending on which intent
 * extra is present. Contract, road, inspectors and vehicles come from the loaded contract list,
 * the road dialog and scan events delivered through EventBus. startPatrol sends them to
 * CheckLogic. Replies handled here arrive in onResponse, keyed by msg.what, and update checkInfo,
 * the button states set by refreshButton, or the dialog of recorded diseases and problems.
 * Deleting or completing a row, or returning from a child screen started with
 * REQUEST_DISEASE_LIST, leads to a reload of that list or of the affected row.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.android.baseline.util.IntentUtil;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.CloseActivityEvent;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.ZxingEvent;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.check.ProblemLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.ProblemAddDieaseListInfo;
import com.alvivik.highwaypatrol.model.ProblemInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.model.StatusCheckInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.ScanNewActivity;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides handling clicks, the activity is the delete and complete callback of the recorded-items
 * dialog and the click listener of the road dialog, so both dialogs write straight into this
 * activity's state.
 */
public class StateCheckDetailActivity extends BasicActivity implements View.OnClickListener, CheckedTrajectoryActivityRightDialog.DeleteCallBack, RoadListDialog.OnRoadItemClick {
    private String TAG = StateCheckDetailActivity.class.getName();
    @ViewInject(R.id.contract_detail_view)
    private LinearLayout contractView;//选择合同
    @ViewInject(R.id.contract_id)
    private TextView contractId;//合同编号
    @ViewInject(R.id.tv_direction)
    private TextView serialNumber;//流水号
    @ViewInject(R.id.contract_serial_number_text)
    private TextView contractSerialNumber;//合同编号
    @ViewInject(R.id.contract_name)
    private TextView contractName;//合同名称
    @ViewInject(R.id.maintain_unit_text)
    private TextView maintainUnit;//养护单位（施工单位）
    @ViewInject(R.id.manage_unit_text)
    private TextView manageUnit;//  管理单位（监理单位）

    /**
     * Rows of the recorded-items dialog; each successful list reply replaces the whole list before
     * a new dialog is built over it.
     */
    public List<ProblemAddDieaseListInfo> mProblemAddDieaseList = new ArrayList<>();

    @ViewInject(R.id.patrol_road_view)
    private RelativeLayout patrolRoadView;//选择巡查路段
    @ViewInject(R.id.state_check_detail_road_tv)
    private TextView patrolRoadText;
    @ViewInject(R.id.patrol_personnel_view)
    private RelativeLayout patrolPersonnelView;//选择巡查人员
    @ViewInject(R.id.patrol_personnel_text)
    private TextView patrolPersonnelText;
    @ViewInject(R.id.patrol_car_view)
    private RelativeLayout patrolCarView;//选择巡查车辆
    @ViewInject(R.id.patrol_car_text)
    private TextView patrolCarText;
    @ViewInject(R.id.weather_text)
    private TextView weatherView;//天气

    @ViewInject(R.id.tv_stop_check)
    private TextView mStopCheckView; //停止校核
    @ViewInject(R.id.tv_find_state)
    private TextView mFindStateView; //校核信息

    @ViewInject(R.id.tv_start_check)
    private TextView mStartCheckView; //开始校核

    @ViewInject(R.id.tv_pile_No)
    private TextView mTvStateInfo; //状态校核编号

    @ViewInject(R.id.layout_check_content)
    private LinearLayout layoutCheckContent; //巡查人员与车辆选择区域

    private CheckLogic checkLogic; //业务逻辑类
    private PatrolLogic patrolLogic; //业务逻辑类
    private DiseaseLogic mDiseaseLogic;
    private ProblemLogic mProblemLogic;
    /**
     * Null until a getContractList reply succeeds. While it is null, tapping the contract area
     * does nothing, and the start reply takes the check number from currentCheckNO.
     */
    private ContractListInfo mContractList; //合同集合
    private List<TypeInfo> mCheckTypeList = new ArrayList<>(); //校核类型集合

    private ContractSelectDialog mContractSelectDialog;  //合同选择弹出框
    private CheckInfo checkInfo;
    private StatusCheckInfo statusCheckInfo;
    /**
     * Check number shown in the serial-number view and sent on start. It comes from the intent's
     * checkInfo, and refreshView overwrites it with the contract list's number once that list has
     * loaded.
     */
    private String currentCheckNO;
    /**
     * Taken from either intent extra; it is the last argument of startStatusChecking.
     */
    private String statusId;
    private ContractInfo currentContract = new ContractInfo();
    /**
     * currentUserIdList and currentUserNameStringBuffer change together: onZxingEvent adds an id
     * and appends its name in the same call, and the list size decides whether a comma goes before
     * the name.
     */
    private List<String> currentUserIdList = new ArrayList<>();// 巡查人员id
    private StringBuffer currentUserNameStringBuffer = new StringBuffer();//巡查人员名称
    private List<String> currentCarNOList = new ArrayList<>(); //车辆编号
    private StringBuffer currentCarNOListStringBuffer = new StringBuffer();//车辆路牌
    /**
     * Set to null when a contract event arrives, which makes startPatrol ask for a road again
     * before any request is sent.
     */
    private RoadInfo currentRoad = new RoadInfo();
    /**
     * Written only by the permission callbacks in isAudioPermissions; the personnel and car taps
     * open the scanner only while it is true.
     */
    private boolean isCamera;
    private String weatherType;//天气状态
    private String temperature;//气温
    /**
     * Request code shared by the FindStateActivity and CompleteTemporaryDiseaseActivity launches;
     * onActivityResult reloads the recorded list for either.
     */
    private static final int REQUEST_DISEASE_LIST = 0x01;
    private CheckedTrajectoryActivityRightDialog mCheckedTrajectoryActivityRightDialog;
    private String mCheckId;
    /**
     * Row index saved before a delete request goes out and read when its reply arrives; only the
     * latest index is kept.
     */
    private int mPosition;
    /**
     * Decides whether back goes to HomeActivity or finishes the screen, and whether refreshView
     * fills the name buffers from checkInfo.
     */
    private boolean isChecking;//是否 已经开始校核了
    private int mFromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the two @Subscribe methods receive ContractEvent and ZxingEvent on the main thread;
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_state_check_detail_layout);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, getResources().getString(R.string.person_check_list), true);
        // The logic objects must exist before initData runs, because initData calls patrolLogic at
        // once when a status record is passed in.
        patrolLogic = registLogic(new PatrolLogic(this, this));
        checkLogic = registLogic(new CheckLogic(this, this));
        mDiseaseLogic = registLogic(new DiseaseLogic(this, this));
        mProblemLogic = registLogic(new ProblemLogic(this, this));
        initView();
        //获取相机权限
        isAudioPermissions();
        initData();
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When needRaiseClickEvent returns true, the tap is ignored.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                // Same rule as the hardware back key in onKeyDown: a running check opens
                // HomeActivity through startSingleTaskActivity instead of closing this screen.
                if(isChecking) {
                    IntentUtil.startSingleTaskActivity(StateCheckDetailActivity.this, HomeActivity.class);
                }else {
                    finish();
                }
            }
        });
        // With ServerIP.isGGZX() true, the inspector and vehicle area is hidden. startPatrol then
        // skips its checks on those lists and fills them itself.
        layoutCheckContent.setVisibility(ServerIP.isGGZX() ? View.GONE : View.VISIBLE);
    }
    private void initView() {
        setRightDrawable(R.mipmap.map_right);
        // The right title button, made visible by refreshButton(false), asks for the recorded
        // diseases and problems of mCheckId. The reply opens the dialog through showCheckedDialog.
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(getString(R.string.loading_text));
                // mFromType is -1 for requests made from this button; onActivityResult sets it
                // from the child screen's result instead.
                mFromType = -1;
                checkLogic.getStatusCheckingDiseaseAndProblemList(mCheckId);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled and consumed. Every other key returns false without
        // reaching super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(isChecking) {
                IntentUtil.startSingleTaskActivity(StateCheckDetailActivity.this, HomeActivity.class);
            }else {
                finish();
            }
            return true;
        }
        return false;
    }

    //初始化数据
    private void initData() {
        try {
            // Two extras choose the mode: statusCheckInfo prepares a new check, and checkInfo
            // resumes a running one. If both are present, the checkInfo branch runs second and its
            // values win.
            statusCheckInfo = (StatusCheckInfo) getIntent().getSerializableExtra("statusCheckInfo");
            if (statusCheckInfo != null) {
                isChecking = false;
                statusId = statusCheckInfo.getStatusId();
                currentContract = statusCheckInfo.getsContract();
                mTvStateInfo.setText(statusCheckInfo.getStatusNO());
                // Only the start button is enabled until a start request succeeds.
                refreshButton(true);
                showProgress(getString(R.string.loading_text));
                // The reply arrives in onResponse as getContractList; that handler hides the
                // progress and fills the contract fields through refreshView(false).
                patrolLogic.getContractList("3");
            }
            checkInfo = (CheckInfo) getIntent().getSerializableExtra("checkInfo");
            if (checkInfo != null) {
                isChecking = true;
                statusCheckInfo = checkInfo.getStatus();
                // getStatus() must be non-null here. A null status throws, and the catch below
                // skips the rest of the setup, weather included.
                statusId = checkInfo.getStatus().getStatusId();
                currentContract = checkInfo.getContract();
                currentCheckNO = checkInfo.getCheckNO();
                mCheckId = checkInfo.getCheckId();
                mTvStateInfo.setText(checkInfo.getStatus().getStatusNO());
                // refreshView clears the road text, so the road name is set after this call, not
                // before it.
                refreshView(false);
                refreshButton(false);
                patrolRoadText.setText(checkInfo.getCheckRoad().getRoadName());
                // Car numbers are joined with commas. For cars A and B, the first pass sets A and
                // the second appends "," and B, giving "A,B". User names below are joined the same
                // way.
                if (checkInfo.getCarNOList().size() > 0) {
                    for (int j = 0; j < checkInfo.getCarNOList().size(); j++) {
                        if (j == 0) {
                            patrolCarText.setText(checkInfo.getCarNOList().get(j));
                        } else {
                            patrolCarText.append(",");
                            patrolCarText.append(checkInfo.getCarNOList().get(j));
                        }
                    }
                }
                if (checkInfo.getcUserList().size() > 0) {
                    for (int j = 0; j < checkInfo.getcUserList().size(); j++) {
                        if (j == 0) {
                            patrolPersonnelText.setText(checkInfo.getcUserList().get(j).getUserName());
                        } else {
                            patrolPersonnelText.append(",");
                            patrolPersonnelText.append(checkInfo.getcUserList().get(j).getUserName());
                        }
                    }
                }
            }

            // Weather comes from the app-wide MyDroid instance. If it is null, both fields stay
            // null and startPatrol substitutes defaults. With temperature "20" and type T, the
            // view reads "20° T".
            if (MyDroid.getsInstance().getWeather() != null) {
                weatherType = MyDroid.getsInstance().getWeather().getWeatherType();
                temperature = MyDroid.getsInstance().getWeather().getTemperature();
                weatherView.setText(MyDroid.getsInstance().getWeather().getTemperature() + "° " + MyDroid.getsInstance().getWeather().getWeatherType());
            }
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, so the screen keeps whatever
            // was filled before the failure.
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(Message msg) {
        // msg.what carries the resource id of the request that produced the reply, so each case
        // matches one call made through the logic objects.
        switch (msg.what) {
            case R.id.startStatusChecking: //开始校核后不可再点击开始校核
                hideProgress();
                // Only a successful checkResponse marks the check as running and builds a local
                // checkInfo. Stop, find-state and the complete flow read that checkInfo later.
                if (checkResponse(msg)) {
                    isChecking = true;
                    InfoResult<StartCheckingInfo> info = (InfoResult<StartCheckingInfo>) msg.obj;
                    checkInfo = new CheckInfo();
                    // mCheckId is the id the title button sends when it asks for the recorded
                    // list.
                    mCheckId = info.getData().getCheckId();
                    checkInfo.setCheckId(mCheckId);
                    // The check number comes from mContractList when the contract list has loaded,
                    // otherwise from the number sent with the start request. The road is copied
                    // into a new RoadInfo, so later changes to currentRoad do not alter checkInfo.
                    checkInfo.setCheckNO(mContractList != null ? mContractList.getCheckNO() : currentCheckNO);
                    RoadInfo roadInfoTemp = new RoadInfo();
                    roadInfoTemp.setRoadId(currentRoad.getRoadId());
                    roadInfoTemp.setRoadName(currentRoad.getRoadName());
                    checkInfo.setCheckRoad(roadInfoTemp);
                    checkInfo.setContractInfo(currentContract);
                    refreshButton(false);
                }
                break;
            case R.id.endStatusChecking:
                // No progress is shown for ending, so none is hidden here. On success,
                // CloseActivityEvent is posted before CheckResultActivity opens with the check id,
                // and then this screen finishes.
                if (checkResponse(msg)) {
                    EventBus.getDefault().post(new CloseActivityEvent());
                    Intent intent = new Intent(this, CheckResultActivity.class);
                    intent.putExtra("checkId", checkInfo.getCheckId());
                    intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_REPAIR);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.getContractList: //成功时 刷新合同列表
                hideProgress();
                getContractList(msg);
                break;
            case R.id.getDictionaryTypeList:
                getDictionaryTypeList(msg);
                break;
            case R.id.getStatusCheckingDiseaseAndProblemList:
                hideProgress();
                if (checkResponse(msg)) {
                    // The list is replaced as a whole, and showCheckedDialog builds a new dialog
                    // each time.
                    mProblemAddDieaseList = ((InfoResult<List<ProblemAddDieaseListInfo>>) msg.obj).getData();
                    showCheckedDialog();
                }
                break;
            // Both delete replies share one path: on success, the dialog removes the row at
            // mPosition, the index saved in onItemDelete.
            case R.id.deleteStatusDisease:
            case R.id.deleteStatusQuestion:
                hideProgress();
                if (checkResponse(msg)) {
                    if (mCheckedTrajectoryActivityRightDialog != null) {
                        mCheckedTrajectoryActivityRightDialog.removeCallBack(mPosition);
                    }
                }
                break;
        }
    }

    @OnClick({R.id.contract_detail_view, R.id.tv_start_check,
            R.id.tv_stop_check, R.id.patrol_personnel_view,
            R.id.patrol_car_view, R.id.tv_find_state, R.id.patrol_road_view})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contract_detail_view:   //选择合同
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                // With no contract list loaded yet, the tap does nothing.
                if (mContractList != null) {
                    mContractSelectDialog = new ContractSelectDialog(this, "2", mContractList.getContractList());
                    // Width is the screen width minus 100, and height is three fifths of the
                    // screen height in integer math. A 1080 by 1920 screen gives 980 by 1152.
                    mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
                    mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
                    mContractSelectDialog.show();
                }
                break;
            case R.id.tv_start_check:
                startPatrol();
                break;
            case R.id.tv_stop_check: //停止校核
                // Stop does nothing until checkInfo exists, either from the intent or from a
                // successful start.
                if (checkInfo != null) {
                    checkLogic.endStatusChecking(checkInfo.getCheckId());
                }
                break;
            case R.id.tv_find_state:
                if (checkInfo != null) {
                    // A RESULT_OK return comes back through onActivityResult with
                    // REQUEST_DISEASE_LIST, which reloads the recorded list.
                    Intent intent = new Intent(this, FindStateActivity.class);
                    intent.putExtra("checkInfo", checkInfo);
                    intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
                    intent.putExtra("checkInfo", checkInfo);
                    startActivityForResult(intent, REQUEST_DISEASE_LIST);
                }
                break;
            case R.id.patrol_road_view: //选择 必须是选择合同后的 道路列表
                selectContractRoad();
                break;
            case R.id.patrol_personnel_view:
                // Without camera permission, the tap requests it again instead of opening the
                // scanner. A later tap opens the scanner once isCamera is true.
                if (isCamera) {
                    toZxing("3");//巡查员类型
                } else {
                    isAudioPermissions();
                }
                break;
            case R.id.patrol_car_view:
                if (isCamera) {
                    toZxing("4");//车牌号类型
                } else {
                    isAudioPermissions();
                }
                break;
        }
    }

    /**
     * With isContractList true, the first contract and its first road are taken. An empty contract
     * list would throw here; a contract without roads leaves the road unchosen.
     */
    private void refreshView(boolean isContractList) {
        if (isContractList) {
            currentContract = mContractList.getContractList().get(0);
            if (currentContract.getRoadList() != null && !currentContract.getRoadList().isEmpty()) {
                currentRoad = currentContract.getRoadList().get(0);
                patrolRoadText.setText(currentRoad.getRoadName());
            }
        }
        // Once the contract list has loaded, its check number replaces the one taken from the
        // intent.
        if (mContractList != null) {
            currentCheckNO = mContractList.getCheckNO();
        }
        // Contract fields are written only when a contract is set; a null currentContract leaves
        // the previous texts in place.
        if (currentContract != null) {
            contractId.setText(currentContract.getContractNO());
            serialNumber.setText(currentCheckNO);
            contractName.setText(currentContract.getContractName());
            maintainUnit.setText(currentContract.getContractMUnit());
            manageUnit.setText(currentContract.getManagement());
            contractSerialNumber.setText(currentContract.getContractNO());
        }
        patrolRoadText.setText("");
        // For a running check, the car numbers and user names from checkInfo are appended to the
        // same buffers onZxingEvent writes, comma-joined from the second entry on.
        if (checkInfo != null && isChecking) {
            if (checkInfo.getCarNOList() != null && checkInfo.getCarNOList().size() > 0) {
                List<String> carNOList = checkInfo.getCarNOList();
                for (int j = 0; j < carNOList.size(); j++) {
                    if (j == 0) {
                        currentCarNOListStringBuffer.append(carNOList.get(j));
                    } else {
                        currentCarNOListStringBuffer.append(",").append(carNOList.get(j));
                    }
                }
            }
            if (checkInfo.getcUserList() != null && checkInfo.getcUserList().size() > 0) {
                List<UserInfo> userNameList = checkInfo.getcUserList();
                for (int j = 0; j < userNameList.size(); j++) {
                    if (j == 0) {
                        currentUserNameStringBuffer.append(userNameList.get(j).getUserName());
                    } else {
                        currentUserNameStringBuffer.append(",").append(userNameList.get(j).getUserName());
                    }
                }

            }
        }

    }
    //初始化按钮的状态
    private void refreshButton(boolean isInit) {   //true 开始校核可点击 false 停止校核可点击
        // Ready state: only start is enabled, and the title button that lists recorded items is
        // hidden.
        if (isInit) { //将要校核状态
            mStartCheckView.setEnabled(true);
            mFindStateView.setEnabled(false);
            mStopCheckView.setEnabled(false);
            llRight.setVisibility(View.GONE);
            mStartCheckView.setText("开始查验");
            mStartCheckView.setTextColor(getResources().getColor(R.color.start_patrol_button));
            mStartCheckView.setBackgroundColor(getResources().getColor(R.color.blue));
            mFindStateView.setTextColor(getResources().getColor(R.color.blue));
            mFindStateView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            mStopCheckView.setTextColor(getResources().getColor(R.color.blue));
            mStopCheckView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        } else {  //开始校核后
            // Running state: find and stop become enabled, the title button appears, and the
            // contract, car, personnel and road selectors are disabled. The ready branch does not
            // re-enable them.
            mStartCheckView.setEnabled(false);
            mFindStateView.setEnabled(true);
            mStopCheckView.setEnabled(true);
            llRight.setVisibility(View.VISIBLE);
            mStartCheckView.setTextColor(getResources().getColor(R.color.blue));
            mStartCheckView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            mFindStateView.setTextColor(getResources().getColor(R.color.start_patrol_button));
            mFindStateView.setBackgroundColor(getResources().getColor(R.color.blue));
            mStopCheckView.setTextColor(getResources().getColor(R.color.start_patrol_button));
            mStopCheckView.setBackgroundColor(getResources().getColor(R.color.blue));
            contractView.setEnabled(false);
            patrolCarView.setEnabled(false);
            patrolPersonnelView.setEnabled(false);
            patrolRoadView.setEnabled(false);
        }
    }

    //开始巡查
    private void startPatrol() {
        // Checks run in order: contract, then road, then people and cars. The first failure shows
        // its toast and returns without sending a request.
        if (currentContract != null) {
            if (TextUtils.isEmpty(currentContract.getContractId())) {
                showToast(getString(R.string.patrol_entry_select_contract_error));
                return;
            }
        } else {
            showToast(getString(R.string.patrol_entry_select_contract_error));
            return;
        }

        if (currentRoad != null) {
            if (TextUtils.isEmpty(currentRoad.getRoadId())) {
                showToast(getString(R.string.patrol_entry_select_contract_road_error));
                return;
            }
        } else {
            showToast(getString(R.string.patrol_entry_select_contract_road_error));
            return;
        }

        // The area's visibility decides the rule. When it is shown, at least one scanned user and
        // one scanned car are required.
        if (layoutCheckContent.getVisibility() == View.VISIBLE) {
            if (currentUserIdList.size() < 1) {
                showToast(getString(R.string.patrol_entry_cUserNameList_error));
                return;
            }
            if (currentCarNOList.size() < 1) {
                showToast(getString(R.string.patrol_entry_carNOList_error));
                return;
            }
        }else{
            // When the area is hidden, the user list is reset to the logged-in user's id alone,
            // and a fixed car number is added if none was scanned.
            UserInfo info = MyDroid.getsInstance().getUserInfo();
            currentUserIdList.clear();
            currentUserIdList.add(info.getuId());
            if (currentCarNOList.isEmpty()) {
                currentCarNOList.add("苏MN5755");
            }
        }

        // If either weather value is missing, both are replaced by defaults before sending.
        if (weatherType == null || temperature == null) {
            weatherType = "晴";
            temperature = "28";
        }
        // The reply comes back to onResponse as startStatusChecking, where checkInfo is built and
        // the buttons switch to the running state.
        checkLogic.startStatusChecking(currentContract.getContractId(), currentRoad.getRoadId(), currentCheckNO, weatherType, temperature, currentUserIdList, currentCarNOList,statusId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent event) {

        // A new contract clears the road, because the road dialog lists only the current
        // contract's roads. startPatrol then refuses to start until a road is chosen again.
        if (event.getData() != null) {
            currentContract = event.getData();
            currentRoad = null;
            refreshView(false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZxingEvent(ZxingEvent event) {
        // Type "3" events carry a user and type "4" events a car number, matching the types
        // toZxing sends. A value already in the list is ignored. Scanning users u1 then u2 gives
        // sizes 1 and 2, so the text reads "name1,name2"; scanning u1 again changes nothing.
        if (event.getType().equals("3")) {
            boolean isAdd = false;
            for (int i = 0; i < currentUserIdList.size(); i++) {
                if (currentUserIdList.get(i).equals(event.getUserInfo().getuId())) {
                    isAdd = true;
                }
            }
            if (isAdd) {
                return;
            }
            currentUserIdList.add(event.getUserInfo().getuId());
            if (currentUserIdList.size() > 1) {
                currentUserNameStringBuffer.append(",").append(event.getUserInfo().getUserName());
            } else {
                currentUserNameStringBuffer.append(event.getUserInfo().getUserName());
            }
            patrolPersonnelText.setText(currentUserNameStringBuffer.toString());
        } else if (event.getType().equals("4")) {
            boolean isAdd = false;
            for (int i = 0; i < currentCarNOList.size(); i++) {
                if (currentCarNOList.get(i).equals(event.getCarNo())) {
                    isAdd = true;
                }
            }
            if (isAdd) {
                return;
            }
            currentCarNOList.add(event.getCarNo());
            if (currentCarNOList.size() > 1) {
                currentCarNOListStringBuffer.append(",").append(event.getCarNo());
            } else {
                currentCarNOListStringBuffer.append(event.getCarNo());
            }
            patrolCarText.setText(currentCarNOListStringBuffer.toString());
        }
    }

    public void toZxing(String type) {
        // The type string is the only extra, and onZxingEvent handles events of the same two
        // types.
        Intent intent = new Intent(StateCheckDetailActivity.this, ScanNewActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    //选择道路
    private void selectContractRoad() {
        // A null currentContract shows the select-contract toast; exceptions from building the
        // dialog are printed and swallowed.
        try {
            if (currentContract != null) {
                showLoadDoialog(currentContract.getRoadList());
            } else {
                showToast(getString(R.string.patrol_entry_select_contract_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取合同列表后 重新加载页面
    private void getContractList(Message msg) {
        // On success, the stored list also supplies the check number through refreshView(false).
        // No contract is selected automatically here.
        if (checkResponse(msg)) {
            try {
                InfoResult<ContractListInfo> info = (InfoResult<ContractListInfo>) msg.obj;
                mContractList = info.getData();
                refreshView(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissCheckDialog() {
        // These two helpers do nothing until showCheckedDialog has built the dialog.
        if (mCheckedTrajectoryActivityRightDialog != null) {
            mCheckedTrajectoryActivityRightDialog.dismiss();
        }
    }

    public void changeCheckDialogLayoutParams() {
        if (mCheckedTrajectoryActivityRightDialog != null) {
            mCheckedTrajectoryActivityRightDialog.changeLayoutParam();
        }
    }

    //校核类型集合 做弹出框集合
    private void getDictionaryTypeList(Message msg) {
        // A null data list opens nothing and keeps the previous mCheckTypeList.
        if (checkResponse(msg)) {
            try {
                InfoResult<List<TypeInfo>> info = (InfoResult<List<TypeInfo>>) msg.obj;
                if (info.getData() != null) {
                    mCheckTypeList = info.getData();
                    toDoialog(mCheckTypeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //查验类型集合
    public void toDoialog(List<TypeInfo> mList) {
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(this, "1", getString(R.string.patrol_type), mList);
        // Same sizing as the other dialogs, but with two fifths of the height: a 1920 screen
        // height gives 768.
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the @Subscribe methods stop receiving events once
        // the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    //道路列表集合   //选中合同内可选择的 巡查道路
    public void showLoadDoialog(List<RoadInfo> roadList) {
        // The dialog is built from currentContract's road list; a null list shows the contract-id
        // toast instead.
        if (currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        RoadListDialog dialog = new RoadListDialog(this, "4", currentContract.getRoadList());
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        // A chosen road comes back through onRoadItemClick with the type "4" given to this dialog.
        dialog.setOnRoadItemClick(this);
        dialog.show();

    }

    private void showCheckedDialog() {
        // Built fresh on each list reply, with this activity as the delete and complete callback.
        mCheckedTrajectoryActivityRightDialog = new CheckedTrajectoryActivityRightDialog(this, mProblemAddDieaseList, 3);
        mCheckedTrajectoryActivityRightDialog.setDeleteCallBack(this);
        mCheckedTrajectoryActivityRightDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with REQUEST_DISEASE_LIST triggers a reload. The check id comes
        // from the returned data, and an open dialog is closed first so the reply builds a new one
        // over the fresh list.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DISEASE_LIST) {  //请求病害列表 还是问题列表
                String checkId = data.getStringExtra("checkId");
                mFromType = data.getIntExtra("diseaseOrProblemType", 0);
                if (mCheckedTrajectoryActivityRightDialog != null && mCheckedTrajectoryActivityRightDialog.isShowing()) {
                    mCheckedTrajectoryActivityRightDialog.dismiss();
                }
                checkLogic.getStatusCheckingDiseaseAndProblemList(checkId);
            }
        }
    }

    @Override
    public void onItemDelete(int viewType, int position, List<ProblemAddDieaseListInfo> problemAddDieaseListInfos) {
        // The index is stored before the request so the reply handler can remove the same row.
        mPosition = position;
        // position indexes the list passed in, the dialog's list after earlier deletes. The
        // row's view id decides whether a problem or a disease is deleted, and
        // nothing is sent when that row has no entry of the matching kind.
        ProblemAddDieaseListInfo info = problemAddDieaseListInfos.get(position);
        switch (viewType) {
            case R.id.question_operation_value:  // 删除问题暂存
                if (info != null) {
                    ProblemInfo problem = info.getProblem();
                    if (problem != null) {
                        showProgress("正在删除...");
                        String problemId = String.valueOf(problem.getProblemId());
                        mProblemLogic.deleteStatusQuestion(problemId);
                    }
                }
                break;
            case R.id.disease_operation_value: // 删除病害暂存
                if (info != null) {
                    DiseaseInfo disease = info.getDisease();
                    if (disease != null) {
                        showProgress("正在删除...");
                        String diseaseId = String.valueOf(disease.getDiseaseId());
                        mDiseaseLogic.deleteStatusDisease(diseaseId);
                    }
                }
                break;
        }
    }

    @Override
    public void onComplete(int viewType, int position, List<ProblemAddDieaseListInfo> problemAddDieaseListInfos) {
        mPosition = position;
        // A completion screen opens only when the row holds a stored disease. checkInfo is needed
        // here; it already exists whenever this dialog can be opened, because the title button
        // only shows in the running state.
        ProblemAddDieaseListInfo problemInfo = problemAddDieaseListInfos.get(position);
        if (problemInfo != null) {
            DiseaseInfo disease = problemInfo.getSysDiseaseStorageVo();
            if (disease != null) {
                // The disease, its coordinates and its ids go as extras. A RESULT_OK return comes
                // back under REQUEST_DISEASE_LIST and triggers a reload of the list.
                Intent intent = new Intent(this, CompleteTemporaryDiseaseActivity.class);
                intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
                intent.putExtra("to_complete_disease_check_id", checkInfo.getCheckId());
                intent.putExtra("to_complete_disease_contact", checkInfo.getContract());
                intent.putExtra("to_complete_disease", disease);
                intent.putExtra("temporary_disease_latitude", disease.getX());
                intent.putExtra("temporary_disease_longitude", disease.getY());
                intent.putExtra("isFromCenter", false);
                intent.putExtra("to_complete_disease_id", disease.getDiseaseId());
                intent.putExtra("to_complete_mid_id", disease.getDisMId());
                startActivityForResult(intent, REQUEST_DISEASE_LIST);
            }
        }
    }

    public void isAudioPermissions() {
        // Camera and write-storage permissions are requested together. isCamera becomes true only
        // in onGranted, and a denial sets it back to false.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {//有相机权限的时候的回调
                        isCamera = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions) {// 摄像头权限没开时的回调
                        isCamera = false;
                    }
                });
    }

    @Override
    public void onRoadItemClick(String type, int position) {
        // Only type "4", the type showLoadDoialog gives its dialog, is handled. position indexes
        // currentContract's road list, the list that dialog was built from.
        if ("4".equals(type)) {
            currentRoad = currentContract.getRoadList().get(position);
            patrolRoadText.setText(currentRoad.getRoadName());
        }
    }
}
