/*
 * Settings screen with three switches for push notifications. Each switch's state is kept as a
 * string flag, Constants.PUSH_SWITCH_OPEN or PUSH_SWITCH_CLOSE, in the journal, disease and assess
 * fields. The switches get their listeners first and are then set from the user info held by
 * MyDroid, so any switch that initDate actually changes also updates its field through the
 * listener. Submitting sends the three flags through PersonalLogic.updatePushStatus. When the
 * reply under R.id.updatePushStatus passes checkResponse, the flags are copied into the stored
 * user info, the server's message is shown and the screen closes.
 */
package com.alvivik.highwaypatrol.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.personal.PersonalLogic;
import com.alvivik.highwaypatrol.model.UserInfo;

/**
 * 个人设置页面
 */
public class SettingActivity extends BasicActivity {

    @ViewInject(R.id.journal_switch)
    private Switch journalSwitch;
    @ViewInject(R.id.disease_switch)
    private Switch diseaselSwitch;
    @ViewInject(R.id.message_switch)
    private Switch assessSwitch;

    private PersonalLogic personalLogic;
    /**
     * One flag per switch. Each is first loaded from the stored user info, then overwritten by its
     * switch listener, and sent as it stands on submit.
     */
    private String journal;
    private String disease;
    private String assess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "系统设置", true);
        personalLogic= registLogic(new PersonalLogic(this,this));
        setRightText(R.string.submit);
        // The listeners are attached before initDate calls setChecked. setChecked notifies a
        // listener only when the checked state really changes.
        initSwitch();
        initDate();
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(getString(R.string.loading_text));
                // No validation happens here. A switch the user never touched sends the value
                // initDate loaded for it.
                personalLogic.updatePushStatus(journal,disease,assess);
            }
        });
    }

    /**
     * The stored flags are copied into the fields before the switches are set. A flag that is
     * neither the open nor the close constant therefore leaves its switch alone and is sent back
     * unchanged unless the user toggles that switch.
     */
    private void initDate(){
        journal= MyDroid.getsInstance().getUserInfo().getMaintainPush();
        disease = MyDroid.getsInstance().getUserInfo().getUnrepairedPush();
        assess = MyDroid.getsInstance().getUserInfo().getaMessagePush();
        setJournalSwitch(journal);
        setDiseaselSwitch(disease);
        setAssessSwitch(assess);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        if (msg.what==R.id.updatePushStatus){
            // The stored user info changes only when checkResponse passes, so a failed update
            // leaves the stored flags as before and keeps the screen open.
            hideProgress();
            if (checkResponse(msg)){
                // The three push values are written into the stored user info, which keeps the
                // rest of the session (uId, token, menu).
                UserInfo userInfo=MyDroid.getsInstance().getUserInfo();
                InfoResult infoResult= (InfoResult) msg.obj;
                userInfo.setMaintainPush(journal);
                userInfo.setUnrepairedPush(disease);
                userInfo.setaMessagePush(assess);
                MyDroid.getsInstance().setUserInfo(userInfo);
                showToast(infoResult.getDesc());
                finish();
            }
        }
    }

    /**
     * Changes the switch only for the two known flag values. Any other value, including null or
     * empty, leaves the switch in the state the layout gave it.
     */
    private void setJournalSwitch(String open){
        if(!TextUtils.isEmpty(open)){
            if (Constants.PUSH_SWITCH_CLOSE.equals(open)){
                journalSwitch.setChecked(false);
            }
            if (Constants.PUSH_SWITCH_OPEN.equals(open)){
                journalSwitch.setChecked(true);
            }
        }
    }

    /**
     * Same mapping without the emptiness check. Because equals is called on the constant, a null
     * flag simply matches neither case.
     */
    private void setDiseaselSwitch(String open){
            if (Constants.PUSH_SWITCH_CLOSE.equals(open)){
                diseaselSwitch.setChecked(false);
            }
            if (Constants.PUSH_SWITCH_OPEN.equals(open)){
                diseaselSwitch.setChecked(true);
            }
    }

    private void setAssessSwitch(String open){
        if (Constants.PUSH_SWITCH_CLOSE.equals(open)){
            assessSwitch.setChecked(false);
        }
        if (Constants.PUSH_SWITCH_OPEN.equals(open)){
            assessSwitch.setChecked(true);
        }
    }

    /**
     * Each listener turns the checked state into the matching flag string, so a user toggle always
     * replaces the loaded value.
     */
    private void initSwitch() {
        journalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    journal= Constants.PUSH_SWITCH_OPEN;
                }else{
                    journal= Constants.PUSH_SWITCH_CLOSE;
                }
            }
        });

        diseaselSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    disease= Constants.PUSH_SWITCH_OPEN;
                }else{
                    disease= Constants.PUSH_SWITCH_CLOSE;
                }
            }
        });

        assessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    assess= Constants.PUSH_SWITCH_OPEN;
                }else{
                    assess= Constants.PUSH_SWITCH_CLOSE;
                }
            }
        });

    }

}
