/*
 * Loads one temporary disease record and hands it to CompleteTemporaryDiseaseFragment so it can be
 * completed. Once the layout is set, the intent's coordinates, contract, check ID, disease ID and
 * mid ID are copied into fields, and a CenterLogic detail request is sent for the disease ID.
 * onResponse stamps the mid ID onto the returned DiseaseInfo and adds the fragment with that
 * object as its argument. A failed reply shows an error toast and closes the screen.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.view.ToastCommom;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.ui.check.fragmnet.CompleteTemporaryDiseaseFragment;

public class CompleteTemporaryDiseaseActivity extends BasicActivity {
    /**
     * 是否是从中心页面跳转过来的
     */
    public boolean isFromCenter;

    public String longitude;
    public String latitude;

    private FragmentManager mFragmentManager;
    private CompleteTemporaryDiseaseFragment completeTemporaryDiseaseFragment;
    public DiseaseInfo temporaryDisease;
    public String disId;
   private CenterLogic centerLogic;
    /**
     * 病害ID
     */
    public String toCompleteDiseaseId;
    /**
     * 巡查ID或者巡检Id
     */
    public String mCheckId = "";
    public ContractInfo contractInfo = null;

    /**
     * 标记当前是哪个流程下的
     */
    public int mFromWhere = Constants.TRAJECTORY_CHECK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_empty);
        setTitleBar(true, getResources().getString(R.string.complete_temporary_disease), false);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // The logic is registered here rather than in onCreate. initView, called next, sends the
        // detail request through it.
        centerLogic =  registLogic(new CenterLogic(this, this));
        initView();
        initData();
    }

    private void initView() {
        longitude = getIntent().getStringExtra("temporary_disease_longitude");
        latitude = getIntent().getStringExtra("temporary_disease_latitude");
        isFromCenter = getIntent().getBooleanExtra("isFromCenter", false);
        contractInfo = (ContractInfo) getIntent().getSerializableExtra("to_complete_disease_contact");
        mCheckId = getIntent().getStringExtra("to_complete_disease_check_id");
        toCompleteDiseaseId = getIntent().getStringExtra("to_complete_disease_id");
        disId = getIntent().getStringExtra("to_complete_mid_id");
        // A null disease ID is sent to the request unchanged.
        centerLogic.getTemporaryDiseaseDetail(toCompleteDiseaseId);

    }

    @Override
    public void onResponse(Message message) {
        super.onResponse(message);
        switch (message.what) {
            case R.id.temporaryDiseaseDetail:
                if (checkResponse(message)) {
                    hideProgress();
                    InfoResult infoResult = (InfoResult) message.obj;
                    temporaryDisease = (DiseaseInfo) infoResult.getData();
                    // A successful reply with no data hides the progress but attaches no fragment,
                    // leaving only the empty container.
                    if (temporaryDisease != null) {
                        // The mid ID comes from the intent, not from the server reply, so it is
                        // set before the fragment receives the object.
                        temporaryDisease.setDisMId(disId);
                       attachFragment();
                    }
                } else {
                    ToastCommom.createToastConfig().ToastShow(this,"数据出错，请重试");
                    finish();
                }
                break;
        }

    }
    private void attachFragment(){
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        completeTemporaryDiseaseFragment = new CompleteTemporaryDiseaseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("to_complete_disease", temporaryDisease);
        completeTemporaryDiseaseFragment.setArguments(bundle);
        transaction.add(R.id.layout_container, completeTemporaryDiseaseFragment);
        // commitAllowingStateLoss lets the add go through even if the reply lands after the
        // activity has saved its state. In that case the added fragment is not kept if the state
        // is restored.
        transaction.commitAllowingStateLoss();
    }

    private void initData() {
        /*判断是从哪个流程跳转过来的*/
        mFromWhere = getIntent().getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
