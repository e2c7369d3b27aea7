/*
 * Shows a two-tab record screen whose content area holds either a problem fragment or a disease
 * fragment. The framework calls afterSetContentView once the layout is set; initView looks up the
 * views there, wires both tab headers to onClick and opens the PROBLEAM tab. A tap in onClick
 * stores the chosen type in mFragmentType and calls setTabSelection. setTabSelection reads that
 * type, recolours the headers and swaps the matching fragment into fl_content.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.ui.center.fragment.DiseaseCheckRecordFragment;
import com.alvivik.highwaypatrol.ui.center.fragment.ProblemCheckRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class StateCheckRecordActivity extends BasicActivity implements View.OnClickListener{

    /**
     * Assigned in initView; setTabSelection dereferences it, so a tab can only be selected after
     * initView has run.
     */
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ProblemCheckRecordFragment mProblemFragment;
    private DiseaseCheckRecordFragment mDiseaseFragment;
    private TextView mTvProblem;
    private TextView mTvDisease;
    private View mProblemView;
    private View mDiseaseView;

    /**
     * Selects the branch taken by setTabSelection; onClick writes it just before each call, and
     * initView resets it to PROBLEAM.
     */
    private Constants.FRAGMENT_TYPE mFragmentType = Constants.FRAGMENT_TYPE.PROBLEAM;
    public int mFromWhere = Constants.TRAJECTORY_CHECK;
    /**
     * Selectors for changeTextColor: TYPE_0 highlights the problem header and TYPE_1 the disease
     * header.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_check_record);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, getResources().getString(R.string.state_library), false);
        initView();
    }

    /**
     * Must run after the layout is set, because every lookup here reads views from
     * activity_state_check_record.
     */
    private void initView(){
        mTvProblem = (TextView) findViewById(R.id.tv_problem);
        mTvDisease = (TextView) findViewById(R.id.tv_disease);
        mProblemView = findViewById(R.id.problem_line);
        mDiseaseView = findViewById(R.id.disease_line);
        findViewById(R.id.ll_disease).setOnClickListener(this);
        findViewById(R.id.ll_problem).setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
        mFragmentType = Constants.FRAGMENT_TYPE.PROBLEAM;
        setTabSelection();
    }

    /**
     * Every call creates a new fragment for the selected tab and replaces whatever fl_content
     * holds, so tapping back to a tab yields a fresh instance rather than the earlier one.
     */
    private void setTabSelection() {
        // 开启Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (mFragmentType) {
            case DISEASE:
                changeTextColor(TYPE_1);
                // Tapping the disease tab twice builds two instances in turn; the field keeps only
                // the latest.
                mDiseaseFragment = new DiseaseCheckRecordFragment();
                transaction.replace(R.id.fl_content, mDiseaseFragment);
                break;
            case PROBLEAM:
                changeTextColor(TYPE_0);
                mProblemFragment = new ProblemCheckRecordFragment();
                transaction.replace(R.id.fl_content, mProblemFragment);
                break;

            default:
                break;
        }
        // The replace takes effect when the fragment manager executes this transaction, not at
        // this line.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Each field stays null until its tab has been selected once, so each hide is guarded.
        if (mProblemFragment != null) {
            transaction.hide(mProblemFragment);
        }
        if (mDiseaseFragment != null) {
            transaction.hide(mDiseaseFragment);
        }
    }

    /**
     * The highlighted header turns blue and shows its underline; the other header turns
     * patrol_entry_title and its underline goes INVISIBLE, which keeps its layout space. Any other
     * value changes nothing.
     */
    private void changeTextColor(int type){
        switch (type){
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
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(null==v){
            return;
        }
        switch (v.getId()){
            case R.id.ll_disease:
                mFragmentType = Constants.FRAGMENT_TYPE.DISEASE;
                setTabSelection();
                break;
            case R.id.ll_problem:
                mFragmentType = Constants.FRAGMENT_TYPE.PROBLEAM;
                setTabSelection();
                break;
            default:
                break;
        }
    }
}
