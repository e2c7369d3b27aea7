/*
 * Shows the detail of one patrol, check or repair record and opens CheckResultActivity for it; the
 * integer extra "record_type" chooses which kind. The record comes as a serialized "data" extra.
 * When that extra is absent, it is fetched through PatrolLogic.checkDetail using the "record_ID"
 * extra. The response is wrapped into the same CheckRecordWithConditionInfo and passed back
 * through initData. The data field is shared by the display code and the submit tap, which needs
 * its check id. mRecordType sets the label texts at start-up and the jump type passed on to the
 * result screen.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.model.CheckRecordWithConditionInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.check.activity.CheckResultActivity;

import java.util.List;

/**
 * Description :巡检记录（详情）
 */
public class PatrolRecordDetailActivity extends BasicActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_compact)
    private TextView contractName;
    @ViewInject(R.id.tv_compact_num)
    private TextView contractNum;
    @ViewInject(R.id.tv_protect_unit)
    private TextView protectUnit;
    @ViewInject(R.id.tv_unit)
    private TextView tvUnit;
    @ViewInject(R.id.tv_num)
    private TextView tvNum;
    @ViewInject(R.id.tv_patrol_type)
    private TextView patrolType;
    @ViewInject(R.id.tv_patrol_person)
    private TextView patrolPerson;
    @ViewInject(R.id.tv_patrol_car)
    private TextView patrolCar;
    @ViewInject(R.id.tv_patrol_weather)
    private TextView patrolWeather;//天气
    @ViewInject(R.id.layout_patrol_car)
    private RelativeLayout layoutPatrolCar;

    /**
     * Record on screen. It is set from the "data" extra or from the checkDetail response, and
     * stays null until one of them arrives.
     */
    private CheckRecordWithConditionInfo data;

    /**
     * Used to fetch the detail only when no "data" extra was passed.
     */
    private String recodeId;

    private PatrolLogic patrolLogic;
    /**
     * From the "record_type" extra. 1, 2 and 3 select the patrol, check and repair label sets and
     * jump types; 0 or any other value keeps the layout's labels and passes no jump type.
     */
    private int mRecordType = 0;
    /**
     * Row label views, looked up in initView and relabelled for the record type in setTitleBar.
     */
    private TextView mCheckTypeInfoTextView;
    private TextView mCheckPersonInfoTextView;
    private TextView mCheckCarInfoTextView;
    private TextView mResultTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_record_detail_layout);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Registered before initData, which may call checkDetail on it.
        patrolLogic = registLogic(new PatrolLogic(this, this));
        mRecordType = getIntent().getIntExtra("record_type", 0);
        // Must run before setTitleBar, which writes into the label views that initView looks up;
        // for record types 1 to 3 those views would still be null otherwise.
        initView();//初始化view
        setTitleBar();//设置标题
        //接收传递进来的数据对象
        data = (CheckRecordWithConditionInfo) getIntent().getSerializableExtra("data");
        //接受巡查记录id
        recodeId = getIntent().getStringExtra("record_ID");
        //解析数据并显示到page上
        initData(data);
    }

    /**
     * 设置标题
     */
    private void setTitleBar() {
        // Only cases 1 to 3 touch the label views; the default case changes just the title.
        switch (mRecordType) {
            case 1:
                setTitleBar(true, getResources().getString(R.string.patrol_record_detail), false);
                mCheckTypeInfoTextView.setText(getResources().getString(R.string.patrol_type));
                mCheckPersonInfoTextView.setText(getResources().getString(R.string.patrol_person));
                mCheckCarInfoTextView.setText(getResources().getString(R.string.patrol_car));
                mResultTextView.setText(getResources().getString(R.string.patrol_result));
                break;
            case 2:
                setTitleBar(true, getResources().getString(R.string.check_record_detail), false);
                mCheckTypeInfoTextView.setText(getResources().getString(R.string.check_type));
                mCheckPersonInfoTextView.setText(getResources().getString(R.string.check_person));
                mCheckCarInfoTextView.setText(getResources().getString(R.string.check_car));
                mResultTextView.setText(getResources().getString(R.string.check_result));
                break;
            case 3:
                setTitleBar(true, getResources().getString(R.string.repair_record_detail), false);
                // Repair records relabel the type row here, and initData fills that row from the
                // check's status number instead of its check type.
                mCheckTypeInfoTextView.setText("通知单号");
                mCheckPersonInfoTextView.setText(getResources().getString(R.string.repair_person));
                mCheckCarInfoTextView.setText(getResources().getString(R.string.repair_car));
                mResultTextView.setText(getResources().getString(R.string.repair_result));
                break;
            default:
                setTitleBar(true, getResources().getString(R.string.check_record), false);
                break;
        }
    }

    //展示各种信息在view上
    public void initData(CheckRecordWithConditionInfo data) {
        // Any exception is caught and printed, so fields set before the failure stay on screen and
        // the rest keep their old text.
        try {
            // With no data and an empty record id, nothing is shown and no request is made.
            if (data != null) {//界面传递了data数据过来
                if (data.getContract() != null) {//标段信息不为空
                    //合同名称
                    contractName.setText(data.getContract().getContractName());
                    //合同编号
                    contractNum.setText(data.getContract().getContractNO());
                    //保护单位
                    protectUnit.setText(data.getContract().getContractMUnit());
                    //管理处
                    tvUnit.setText(data.getContract().getManagement());
                }
                if (data.getCheck() != null) {//巡查信息不为空
                    //检查编号
                    tvNum.setText(data.getCheck().getCheckNO());
                    //检查类型
                    if (mRecordType == 3) {//养护巡检，类型字段不一样
                        if (data.getCheck().getStatus() != null) {
                            patrolType.setText(data.getCheck().getStatus().getStatusNO());

                        }

                    } else {
                        if (data.getCheck().getCheckType() != null) {
                            patrolType.setText(data.getCheck().getCheckType().getTypeValue());
                        }
                    }
                    //巡检人
                    StringBuffer sb = new StringBuffer();
                    if (data.getCheck().getcUserList() != null) {
                        if (data.getCheck().getcUserList().size() > 0) {
                            for (int i = 0; i < data.getCheck().getcUserList().size(); i++) {
                                if (i == 0) {
                                    sb.append(data.getCheck().getcUserList().get(i).getUserName());
                                } else {
                                    sb.append(",").append(data.getCheck().getcUserList().get(i).getUserName());

                                }
                            }
                        }
                    }
                    patrolPerson.setText(sb.toString());
                    //巡检车
                    StringBuffer stringBuffer = new StringBuffer();
                    // Car numbers are joined the same way as the user names, and an empty list
                    // also clears the field.
                    if (data.getCheck().getCarNOList() != null) {
                        if (data.getCheck().getCarNOList().size() > 0) {
                            for (int i = 0; i < data.getCheck().getCarNOList().size(); i++) {

                                if (i == 0) {
                                    stringBuffer.append(data.getCheck().getCarNOList().get(i));
                                } else {
                                    stringBuffer.append(",").append(data.getCheck().getCarNOList().get(i));

                                }
                            }
                        }
                    }
                    patrolCar.setText(stringBuffer.toString());
                    //天气
                    if (data.getCheck().getWeather() != null) {

                        // Temperature and weather type are joined with a degree sign and a space,
                        // e.g. 25 and "rain" give "25° rain"; with no weather the field keeps its
                        // old text.
                        patrolWeather.setText(data.getCheck().getWeather().getTemperature() + "° " + data.getCheck().getWeather().getWeatherType());
                    }
                }
            } else if (!TextUtils.isEmpty(recodeId)) {
                //加载数据
                showProgress(getString(R.string.loading_text));
                //传入巡检id
                patrolLogic.checkDetail(recodeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Message msg) {
        //巡检记录
        if (msg.what == R.id.checkDetail) {
            hideProgress();
            // The progress is hidden before the check, so a failed response leaves the screen with
            // its fields unfilled.
            if (checkResponse(msg)) {
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.getData() != null) {
                    CheckRecordWithConditionInfo checkRecordWithConditionInfo = new CheckRecordWithConditionInfo();
                    // The detail response carries only a CheckInfo, so it is wrapped together with
                    // its own contract to match what initData reads. Because data is now non-null,
                    // the initData call fills the views without sending a second request.
                    checkRecordWithConditionInfo.setCheck((CheckInfo) infoResult.getData());
                    checkRecordWithConditionInfo.setContract(((CheckInfo) infoResult.getData()).getContract());
                    data = checkRecordWithConditionInfo;
                    initData(data);
                }
            }
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // The submit view is both the click target and mResultTextView, so setTitleBar's result
        // label becomes the text of the button that opens the result screen.
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mCheckTypeInfoTextView = (TextView) findViewById(R.id.tv_patrol_type_info);
        mCheckPersonInfoTextView = (TextView) findViewById(R.id.tv_patrol_person_info);
        mCheckCarInfoTextView = (TextView) findViewById(R.id.tv_patrol_car_info);
        mResultTextView = (TextView) findViewById(R.id.tv_submit);
        // The car row is hidden when ServerIP.isGGZX() returns true and shown otherwise.
        layoutPatrolCar.setVisibility(ServerIP.isGGZX() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The check id comes from data, so the tap does nothing until data is set from the intent
        // or from the detail response.
        if (v.getId() == R.id.tv_submit) {
            if (data == null || data.getCheck() == null) {
                return;
            }
            //跳转到巡查结果页面
            Intent intent = new Intent(PatrolRecordDetailActivity.this, CheckResultActivity.class);
            //传入巡查详情数据里面的巡查id
            intent.putExtra("checkId", data.getCheck().getCheckId());
            // Record type 0, or any value other than 1 to 3, starts the result screen without a
            // jump type extra.
            if (mRecordType == 1) {
                intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
            } else if (mRecordType == 2) {
                intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
            } else if (mRecordType == 3) {
                intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_REPAIR);
            }
            startActivity(intent);
        }
    }

    /**
     * Ends the screen with RESULT_OK so a caller that started it for a result can react.
     */
    public void exit() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
