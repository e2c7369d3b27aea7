/*
 * Hosts a two-tab screen that swaps a problem fragment and a disease fragment into fl_content and
 * highlights the chosen tab's label and underline. onCreate reads the CheckInfo extra and wires
 * the tab clicks in initView, shows the problem tab first, then reads the jump type in initData.
 * Each tab click sets mFragmentType and calls setTabSelection, which builds a new fragment for
 * that tab and replaces the container's content in a single committed transaction.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.ui.check.fragmnet.DiseaseFragment;
import com.alvivik.highwaypatrol.ui.check.fragmnet.ProblemFragment;

public class FindStateActivity extends BasicActivity implements View.OnClickListener {
    private TextView mTvDisease, mTvProblem;
    private View mDiseaseView, mProblemView;
    private FragmentManager mFragmentManager;
    private DiseaseFragment mDiseaseFragment;
    private ProblemFragment mProblemFragment;
    private CapturePhotoHelper photoHelper;
    private int photoCount = 4;
    /**
     * Starts as TRAJECTORY_CHECK and is overwritten only in initData, which runs after initView
     * has already committed the first tab, so that first transaction is built while this still
     * holds the default.
     */
    public int mFromWhere = Constants.TRAJECTORY_CHECK;
    public String mCheckId = "";
    /**
     * Selects the branch setTabSelection takes, so it must be set before each call to that method.
     */
    private Constants.FRAGMENT_TYPE mFragmentType = Constants.FRAGMENT_TYPE.PROBLEAM;
    public CheckInfo mCheckInfo;
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_state_layout);
        setTitleBar(true, getResources().getString(R.string.find_state), false);
        initView();
        initData();
    }

    private void initView() {
        // The extra key is the literal "checkInfo"; a missing extra leaves mCheckInfo null and
        // mCheckId empty.
        mCheckInfo = (CheckInfo) getIntent().getSerializableExtra("checkInfo");
        if (mCheckInfo != null) {
            mCheckId = mCheckInfo.getCheckId();
        }
        mTvProblem = (TextView) findViewById(R.id.tv_problem);
        mTvDisease = (TextView) findViewById(R.id.tv_disease);
        mProblemView = findViewById(R.id.problem_line);
        mDiseaseView = findViewById(R.id.disease_line);
        findViewById(R.id.ll_disease).setOnClickListener(this);
        findViewById(R.id.ll_problem).setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
        mFragmentType = Constants.FRAGMENT_TYPE.PROBLEAM;
//      这样默认选中的是“问题”
        setTabSelection();
    }

    private void initData() {
        mFromWhere = getIntent().getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
    }

    /**
     * Commits a transaction that first hides any fragment created earlier, then replaces
     * fl_content with a freshly created fragment for the selected tab, so each switch builds a new
     * instance rather than reusing the old one.
     */
    private void setTabSelection() {
        // 开启一个Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 先隐藏所用fragment
        hideFragments(transaction);
        // An enum value other than PROBLEAM or DISEASE adds no fragment, leaving only the hides in
        // the transaction.
        switch (mFragmentType) {
            case PROBLEAM:
                changeTextColor(TYPE_0);
                mProblemFragment = new ProblemFragment();
                transaction.replace(R.id.fl_content, mProblemFragment);
                break;
            case DISEASE:
                changeTextColor(TYPE_1);
                mDiseaseFragment = new DiseaseFragment();
                transaction.replace(R.id.fl_content, mDiseaseFragment);
                break;

        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mProblemFragment != null) {
            transaction.hide(mProblemFragment);
        }
        if (mDiseaseFragment != null) {
            transaction.hide(mDiseaseFragment);
        }
    }


    /**
     * TYPE_0 styles the problem tab as selected and TYPE_1 the disease tab: the chosen one gets
     * blue text and a visible underline, the other gets patrol_entry_title text and an invisible
     * underline; any other value changes nothing.
     */
    private void changeTextColor(int pos) {
        switch (pos) {
            case TYPE_0:
                mTvProblem.setTextColor(getResources().getColor(R.color.blue));
                mTvDisease.setTextColor(getResources().getColor(R.color.patrol_entry_title));
                mProblemView.setVisibility(View.VISIBLE);
                mDiseaseView.setVisibility(View.INVISIBLE);
                break;
            case TYPE_1:
                mTvProblem.setTextColor(getResources().getColor(R.color.patrol_entry_title));
                mTvDisease.setTextColor(getResources().getColor(R.color.blue));
                mProblemView.setVisibility(View.INVISIBLE);
                mDiseaseView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored, and ids other than the two tab rows fall through the switch with
        // no effect.
        if (v == null) {
            return;
        }
        // Tapping the tab already shown still runs setTabSelection and rebuilds its fragment.
        switch (v.getId()) {
            case R.id.ll_disease:
                mFragmentType = Constants.FRAGMENT_TYPE.DISEASE;
                setTabSelection();
                break;
            case R.id.ll_problem:
                mFragmentType = Constants.FRAGMENT_TYPE.PROBLEAM;
                setTabSelection();
                break;
        }
    }
}
