/*
 * Shows the outcome of a finished check round. It reads the round ID and a jump type from the
 * launching intent, and the jump type picks the title, the closing banner and which PatrolLogic
 * request to send. The reply arrives in onResponse, where its result list is counted into problem
 * and disease totals, bound to the recycler adapter and summarised in a line with highlighted
 * numbers. Tapping an item opens the problem or disease detail screen. Both the back key and the
 * submit view return to HomeActivity instead of the previous screen.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.util.IntentUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.CheckResultInfo;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ResultInfo;
import com.alvivik.highwaypatrol.ui.check.adapter.CheckResultAdapter;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishDiseaseActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishProblemActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果反馈
 **/
public class CheckResultActivity extends BasicActivity implements OnItemClickListener,View.OnClickListener {
    /**
     * 巡查ID
     */
    private String checkId;


    /**
     * Pull refresh and load more are turned off in initView, so the list only ever shows the
     * single batch from the reply.
     */
    private XRecyclerView mRecyclerView;
    /**
     * Each reply replaces this list rather than adding to it. It starts empty, so the adapter is
     * only built once data arrives.
     */
    private List<ResultInfo> mCheckResultInfoList= new ArrayList<ResultInfo>();
    private CheckResultAdapter mAdapter;
    private TextView resultTv;

    private TextView mTvDamageInfo;

    /**
     * 病害数量
     */
    private int mDiseaseSize;
    /**
     * Registered in onCreate. Its replies come back through onResponse, keyed by request id.
     */
    private PatrolLogic patrolLogic;

    /*是从哪个相关页面跳转过来的标记*/
    private int jumpType;
    private View mBackHomeView;

    /**
     * Taken from the reply. onItemClick reads its contract number when it opens a problem, so it
     * is null until a reply has arrived.
     */
    private ContractInfo contractInfo;
    /**
     * 问题数量
     */
    private int mProblemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result_layout);
        // The logic must be registered before initData sends a request through it.
        patrolLogic = registLogic(new PatrolLogic(this, this));
        checkId = getIntent().getStringExtra("checkId");
        // Defaults to 0 when the extra is absent. That value gets the generic title with the third
        // flag false, and initData sends no request for it.
        jumpType = getIntent().getIntExtra (Constants.JUMP_TYPE_INTENT_TAG, 0);
        if (jumpType == Constants.TRAJECTORY_CHECK){
            setTitleBar(true, "巡查结果", true);
        }else if (jumpType == Constants.TRAJECTORY_PATROL){
            setTitleBar(true, "巡检结果", true);
        }else if (jumpType == Constants.TRAJECTORY_REPAIR){
            setTitleBar(true, "查验结果", true);
        }else {
            setTitleBar(true, getResources().getString(R.string.patrol_result), false);
        }
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to HomeActivity as a single-task start instead of returning through
        // the screens of the finished round. Every other key is reported as unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            IntentUtil.startSingleTaskActivity(CheckResultActivity.this, HomeActivity.class
            );
            return true;
        }
        return false;
    }

    private void initView() {
        mTvDamageInfo = (TextView) findViewById(R.id.tv_find_damage);
        resultTv=findViewById(R.id.result_tv);
        mBackHomeView = findViewById(R.id.tv_submit);
        mRecyclerView = (XRecyclerView) findViewById(R.id.rv);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        if (jumpType==Constants.TRAJECTORY_CHECK){
            resultTv.setText("本轮巡查结束");
        }else if (jumpType==Constants.TRAJECTORY_PATROL){
            resultTv.setText("本轮巡检结束");
        }else if (jumpType==Constants.TRAJECTORY_REPAIR){
            resultTv.setText("本轮查验结束");
        }else {
            resultTv.setText("本轮巡查结束");
        }
    }

    /**
     * Check and patrol rounds use the same query, and repair rounds use the status query. Any
     * other jump type sends nothing, so the list and the summary line stay empty.
     */
    private void initData() {
        if (jumpType==Constants.TRAJECTORY_CHECK){
            patrolLogic.checkedDiseaseAndProblemList(checkId);
        }else if (jumpType == Constants.TRAJECTORY_PATROL){
            patrolLogic.checkedDiseaseAndProblemList(checkId);
        }else if (jumpType == Constants.TRAJECTORY_REPAIR){
            patrolLogic.statusCheckedDiseaseAndProblemList(checkId);
        }

    }

    /**
     * 显示并高亮病害和问题数量
     */
    private void changeTextColor() {
        // The find_damage string is formatted with the disease count as its first argument and the
        // problem count as its second.
        String s = getResources().getString(R.string.find_damage, mDiseaseSize, mProblemSize);
        mTvDamageInfo.setText(s);
        String sourceString = mTvDamageInfo.getText().toString();
        SpannableString spannableString = new SpannableString(sourceString);
        // The first highlight runs from fixed offset 3 up to the first 处, so it relies on the
        // disease count starting at index 3 of the formatted text.
        int indexOfDuiHao = sourceString.indexOf("处");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fb0006")),
                3, indexOfDuiHao, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second highlight starts just after the first full-width comma and stops five
        // characters before the end. It relies on the text after the problem count being exactly
        // five characters long.
        int indexOfLocation = sourceString.indexOf("，");
        int indexTextLen = sourceString.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fb0006")),
                indexOfLocation + 1, indexTextLen - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvDamageInfo.setText(spannableString);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // Both request ids return a CheckResultInfo, so they share one handler.
            case R.id.checkedDiseaseAndProblemList:
            case R.id.statusCheckedDiseaseAndProblemList:
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    contractInfo = ((CheckResultInfo) infoResult.getData()).getContractInfo();
                    mCheckResultInfoList= ((CheckResultInfo) infoResult.getData()).getResult();
                    for (ResultInfo ri :
                            mCheckResultInfoList) {
                        // Type "1" counts as a problem and "2" as a disease. An item of any other
                        // type is still listed but adds to neither count.
                        if ("1".equals(ri.getType())) {//这儿是问题数量
                            mProblemSize++;
                        } else if ("2".equals(ri.getType())) {//这儿是病害数量
                            mDiseaseSize++;
                        }

                    }
                    // The first reply creates the adapter and wires item clicks to this activity.
                    // Later replies only swap its data and refresh it.
                    if (mAdapter == null) {
                        mAdapter = new CheckResultAdapter(this, mCheckResultInfoList, R.layout.check_result_item);
                        mAdapter.setItemCliclkListener(this);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setDataSource(mCheckResultInfoList);
                        mAdapter.notifyDataSetChanged();
                    }
                    changeTextColor();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.root_view:
                ResultInfo checkResultInfo = mAdapter.getItem(position);
                String checkType="";
                // If getItem returns null, checkType stays empty and neither branch below opens a
                // screen.
                if (checkResultInfo!=null) {
                     checkType = checkResultInfo.getType();
                }
                if("1".equals(checkType)) {
                    Intent intent =new Intent(this, PatrolFinishProblemActivity.class
                    );
                    intent.putExtra("data",checkResultInfo.getProblemInfo());
                    intent.putExtra("problemId",checkResultInfo.getProblemInfo().getProblemId());

                   // Only the problem screen receives the contract number, taken from the contract
                   // of the last reply.
                   intent.putExtra("contractNo",contractInfo.getContractNO());
                    startActivity(intent);
                }else if("2".equals(checkType)){
                    Intent intent=new Intent(this, PatrolFinishDiseaseActivity.class
                    );
                    intent.putExtra("data",checkResultInfo.getDiseaseInfo());
                    intent.putExtra("diseaseId",checkResultInfo.getDiseaseInfo().getDiseaseId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // A null view is ignored.
        if (v == null)
            return;
        switch (v.getId()) {
            case R.id.tv_submit:
                IntentUtil.startSingleTaskActivity(CheckResultActivity.this, HomeActivity.class
                );
                break;
        }
    }
}
