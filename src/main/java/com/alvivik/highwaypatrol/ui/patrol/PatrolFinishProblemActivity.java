/*
 * Shows one inspection problem and, for a record fetched by id, lets the user pick a handled or
 * pending result and submit it. The intent supplies the ProblemInfo ("data"), a contract number
 * and an optional "problemId". Without an id the passed object is shown, and the status selector
 * and submit button are hidden. With an id, CenterLogic loads the detail. onResponse stores it,
 * seeds mDealResult from its status, and fills the text and photo grid. The status buttons change
 * mDealResult, submit sends it through ProblemLogic, and a successful update returns RESULT_OK and
 * closes the screen.
 */
package com.alvivik.highwaypatrol.ui.patrol;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.google.gson.Gson;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.check.ProblemLogic;
import com.alvivik.highwaypatrol.model.ProblemInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.ImgListAdapter;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MediaUtil;

/**
 * <pre>
 *     desc   : 巡检 问题查看页面
 * </pre>
 */
public class PatrolFinishProblemActivity extends BasicAudioActivity implements OnItemClickListener, View.OnClickListener, View.OnTouchListener {

    @ViewInject(R.id.patrol_finish_contract)
    private TextView patrolFinishContract;//合同段
    @ViewInject(R.id.patrol_finish_state)
    private TextView patrolFinishState;//状态
    @ViewInject(R.id.tv_problem_has_deal)
    private TextView mTvHasDeal;//已经处理
    @ViewInject(R.id.tv_problem_need_deal)
    private TextView mTvNeedDeal;//待处理
    @ViewInject(R.id.rv_upload)
    private RecyclerView rvUpload;//图片
    @ViewInject(R.id.plan_content_tv)
    private TextView audioDesc;//问题描述
    @ViewInject(R.id.audio_img)
    private ImageView audioImg;//语音图标
    @ViewInject(R.id.audio_text)
    private TextView audioText;//语音计时
    @ViewInject(R.id.problem_status_view)
    private FrameLayout problemStatusView;
    @ViewInject(R.id.tv_problem_submit)
    private TextView problemSubmit;
    /**
     * The selected status value, sent to the server as text: String.valueOf turns these into "1"
     * or "2".
     */
    private static final int TYPE_HAS_DEAL = 1;
    private static final int TYPE_NEED_DEAL = 2;
    private ProblemInfo mProblemInfo;
    private ProblemLogic mProblemLogic;
    /**
     * The status to submit. It starts as the loaded record's status and is overwritten by the
     * status buttons; submitting refuses an empty value or "0".
     */
    private String mDealResult;
    private ImgListAdapter adapter;
    private CenterLogic centerLogic;
    private String problemId;//问题id
    /**
     * Shown as the contract text; it comes from the intent, not from the record.
     */
    private String contractNo;//合同段
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_finish_problem_layout);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "问题", false);
        centerLogic = registLogic(new CenterLogic(this, this));
        mProblemLogic = registLogic(new ProblemLogic(this, this));
        mProblemInfo = (ProblemInfo) getIntent().getSerializableExtra("data");
        contractNo = getIntent().getStringExtra("contractNo");
        problemId = getIntent().getStringExtra("problemId");
        // The layout manager is set on both paths, before any adapter is attached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvUpload.setLayoutManager(gridLayoutManager);
        if (TextUtils.isEmpty(problemId)) {
            refreshView();
            initRecyclerView();
            // On the view-only path the status selector and submit button stay hidden. On the
            // fetch path refreshView sets their visibility from the status.
            problemStatusView.setVisibility(View.GONE);
            problemSubmit.setVisibility(View.GONE);
        } else {
            showProgress(getString(R.string.loading_text));
            centerLogic.problemDetail(problemId);
        }
    }

    //描述文本滚动时阻止父控件拦截触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.plan_content_tv) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_MOVE)
                v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP)
                v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    public void initRecyclerView() {
        // Without a record no adapter is created, so the grid stays empty.
        if (mProblemInfo == null) {
            return;
        }
        //添加数据
        if (mProblemInfo != null) {
            //添加图片
            if (adapter == null) {
                // Built and attached once; later calls only reset the data source and notify.
                adapter = new ImgListAdapter(this, mProblemInfo.getpPicURLList(), R.layout.credentials_pic_item);
                adapter.setOnItemClickListener(this);
                rvUpload.setAdapter(adapter);
            }
            adapter.setDataSource(mProblemInfo.getpPicURLList());
            adapter.notifyDataSetChanged();
        } else {
            //添加图片
            if (adapter == null) {
                adapter = new ImgListAdapter(this, mProblemInfo.getpPicURLList(), R.layout.credentials_pic_item);
                adapter.setOnItemClickListener(this);
                rvUpload.setAdapter(adapter);
            }
            adapter.setDataSource(mProblemInfo.getpPicURLList());
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshView() {
        //默认
        audioText.setText("点击播放");
        audioImg.setImageResource(R.mipmap.play_audio);
        audioDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        audioDesc.setOnTouchListener(this);
        // With no record, only the contract number is shown and the state text is cleared.
        if (mProblemInfo == null) {
            patrolFinishContract.setText(contractNo);
            patrolFinishState.setText("");
            return;
        }
        if (mProblemInfo == null) {
            patrolFinishContract.setText(contractNo);
            audioDesc.setText(mProblemInfo.getProblemDesc());
            if (!TextUtils.isEmpty(mProblemInfo.getProblemStatus())) {
                if (mProblemInfo.getProblemStatus().equals("0")) {
                    patrolFinishState.setText("待处理");
                    problemStatusView.setVisibility(View.VISIBLE);
                    problemSubmit.setVisibility(View.VISIBLE);
                } else if (mProblemInfo.getProblemStatus().equals("1")) {
                    patrolFinishState.setText("已处理");
                    problemStatusView.setVisibility(View.GONE);
                    problemSubmit.setVisibility(View.GONE);
                } else {
                    patrolFinishState.setText("");
                }
            } else {
                patrolFinishState.setText("");
            }
        } else {
            patrolFinishContract.setText(contractNo);
            audioDesc.setText(mProblemInfo.getProblemDesc());
            if (!TextUtils.isEmpty(mProblemInfo.getProblemStatus())) {
                // "2" shows 待处理 and reveals the selector and submit button. "1" shows 已处理 and
                // hides them. Any other value clears the state text and leaves visibility as it
                // was.
                if (mProblemInfo.getProblemStatus().equals("2")) {
                    patrolFinishState.setText("待处理");
                    problemStatusView.setVisibility(View.VISIBLE);
                    problemSubmit.setVisibility(View.VISIBLE);
                } else if (mProblemInfo.getProblemStatus().equals("1")) {
                    patrolFinishState.setText("已处理");
                    problemStatusView.setVisibility(View.GONE);
                    problemSubmit.setVisibility(View.GONE);
                } else {
                    patrolFinishState.setText("");
                }
            } else {
                patrolFinishState.setText("");
            }
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.problemDetail:
                hideProgress();
                if (checkResponse(msg)) {
                    mProblemInfo = (ProblemInfo) ((InfoResult) msg.obj).getData();
                    // mDealResult is seeded before the views are filled, so submitting without
                    // touching the buttons sends the loaded status, for example "2".
                    mDealResult = mProblemInfo.getProblemStatus();
                    refreshView();
                    initRecyclerView();
                }
                break;
            // After a successful update it toasts the server's description, sets RESULT_OK for the
            // calling screen and closes this one.
            case R.id.updateProblem:
                hideProgress();
                if (checkResponse(msg)) {
                    showToast(((InfoResult) msg.obj).getDesc());
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void submitProblemToServer() {
        // Only a non-empty value other than "0" is sent, so "1" or "2" goes out and anything else
        // shows center_problem_error. The id sent is the record's own problemId, not the intent
        // extra.
        if (!TextUtils.isEmpty(mDealResult) && !mDealResult.equals("0")) {
            showProgress(getString(R.string.loading_text));
            mProblemLogic.updateProblem(mProblemInfo.getProblemId(), mDealResult);
        } else {
            showToast(getString(R.string.center_problem_error));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on select_pic open the preview, which gets the record's picture list and the
        // tapped index.
        if (view.getId() == R.id.select_pic) {
            PicturePreviewActivity.actionStart(this, mProblemInfo.getpPicURLList(), position);
        }
    }

    @OnClick({R.id.audio_img, R.id.tv_problem_has_deal, R.id.tv_problem_need_deal, R.id.tv_problem_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_img:
                // Works as the same play/stop toggle as the disease screen. Here, though, the
                // record's own VoiceInfo is handed to ListUtil rather than a copy.
                if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                    MediaUtil.getInstance(this).stop();
                    audioImg.setImageResource(R.mipmap.play_audio);
                    cancelTimer();
                } else {
                    if (mProblemInfo != null && mProblemInfo.getProblemVoice() != null && !TextUtils.isEmpty(mProblemInfo.getProblemVoice().getVoiceURL())) {
                        VoiceInfo voiceURLEntity = mProblemInfo.getProblemVoice();
                        if (voiceURLEntity != null) {
                            audioImg.setImageResource(R.drawable.aduio_animation_play_list);
                            setIvAudio(audioImg, true);
                            ListUtil.getInstance().setVoiceInfo(voiceURLEntity);
                            MediaUtil.getInstance(this).play(voiceURLEntity.getVoiceURL(), audioImg);
                        }
                    } else {
                        showToast(getString(R.string.voice_null));
                    }
                }
                break;
            // The two status buttons only change the highlight and mDealResult; nothing reaches
            // the server until submit is tapped.
            case R.id.tv_problem_has_deal:
                changeTextColor(TYPE_HAS_DEAL);
                break;
            case R.id.tv_problem_need_deal:
                changeTextColor(TYPE_NEED_DEAL);
                break;
            case R.id.tv_problem_submit:
                submitProblemToServer();
                break;
        }
    }

    /**
     * The selected button gets white text on blue_shape, and the other gets patrol_entry_title
     * text on gray_shape. Any type other than the two constants changes nothing.
     */
    private void changeTextColor(int type) {
        switch (type) {
            case TYPE_HAS_DEAL:
                mTvHasDeal.setTextColor(getResources().getColor(R.color.white));
                mTvNeedDeal.setTextColor(getResources().getColor(R.color.patrol_entry_title));
                mTvHasDeal.setBackgroundResource(R.drawable.blue_shape);
                mTvNeedDeal.setBackgroundResource(R.drawable.gray_shape);
                mDealResult = String.valueOf(TYPE_HAS_DEAL);
                break;
            case TYPE_NEED_DEAL:
                mTvHasDeal.setTextColor(getResources().getColor(R.color.patrol_entry_title));
                mTvNeedDeal.setTextColor(getResources().getColor(R.color.white));
                mTvHasDeal.setBackgroundResource(R.drawable.gray_shape);
                mTvNeedDeal.setBackgroundResource(R.drawable.blue_shape);
                mDealResult = String.valueOf(TYPE_NEED_DEAL);
                break;
        }
    }
}
