/*
 * Shows one disease record read-only: its fields, its photos in a grid, and its voice note with a
 * play/stop toggle. afterSetContentView reads the serialized OldDiseaseInfo ("data") and an
 * optional "diseaseId" from the intent. With no id it fills the views from the passed object at
 * once. With an id it shows progress and asks CenterLogic for the detail, and onResponse then
 * replaces mOldDiseaseInfo with the server result before filling the views. Photo clicks and the
 * audio button read mOldDiseaseInfo when they fire, so they use whichever record was loaded last.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.model.OldDiseaseInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.ImgListAdapter;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.LogUtils;
import com.alvivik.highwaypatrol.util.MediaUtil;
import com.alvivik.highwaypatrol.util.MyUtil;

/**
 * <pre>
 *     desc   : 巡检 病害查看页面
 * </pre>
 */
public class PatrolFinishDiseaseActivity extends BasicAudioActivity implements OnItemClickListener, View.OnClickListener, View.OnTouchListener {

    @ViewInject(R.id.plan_content_tv)
    private TextView audioContent;//语音内容
    @ViewInject(R.id.audio_text)
    private TextView audioTv;//语音计时
    @ViewInject(R.id.audio_img)
    private ImageView audioIv;//语音图标
    @ViewInject(R.id.patrol_finish_direction_tv)
    private TextView directionTv;//方向
    @ViewInject(R.id.patrol_finish_collect_user_tv)
    private TextView patrolFinishCollectUserTv;//采集人
    @ViewInject(R.id.patrol_finish_damage_level_tv)
    private TextView patrolFinishDamageLevelTv;//损坏程度
    @ViewInject(R.id.patrol_finish_disease_date_tv)
    private TextView patrolFinishDiseaseDateTv;//病害日期
    @ViewInject(R.id.patrol_finish_disease_num_tv)
    private TextView patrolFinishDiseaseNumTv;//病害编码
    @ViewInject(R.id.patrol_finish_disease_part_tv)
    private TextView patrolFinishDiseasePartTv;//病害构件
    @ViewInject(R.id.patrol_finish_disease_road_tv)
    private TextView patrolFinishDiseaseRoadTv;//道路
    @ViewInject(R.id.tv_disease_unit)
    private TextView patrolFinishDiseaseUnitTv;//单位
    @ViewInject(R.id.patrol_finish_img_list)
    private RecyclerView patrolFinishImgList;//图片列表
    @ViewInject(R.id.patrol_finish_location_tv)
    private TextView patrolFinishLocationTv;//桩号位置
    @ViewInject(R.id.tv_maintenance_measure)
    private TextView patrolFinishMaintenanceMeasureTv;//养护措施
    @ViewInject(R.id.patrol_finish_pile_no)
    private TextView patrolFinishPileNo;//桩号
    @ViewInject(R.id.patrol_finish_state_tv)
    private TextView patrolFinishStateTv;//状态
    @ViewInject(R.id.patrol_finish_urgency_lev)
    private TextView patrolFinishUrgencyLev;//紧急程度
    @ViewInject(R.id.patrol_finish_tv_type)
    private TextView patrolFinishvTypeTv;//病害类型
    @ViewInject(R.id.patrtol_finish_size_tv)
    private TextView patrtolFinishSizeTv;//长宽高
    @ViewInject(R.id.tv_other_position)
    private TextView tvOtherPos;//其他位置信息
    /**
     * Registered in afterSetContentView; the detail it fetches comes back through onResponse under
     * R.id.diseaseDetail.
     */
    private CenterLogic centerLogic;
    /**
     * Starts as the "data" intent extra, which is null when that extra is absent, and is replaced
     * by the fetched record when a diseaseId was given.
     */
    private OldDiseaseInfo mOldDiseaseInfo;
    private String diseaseId;
    /**
     * Created on the first fill and reused on later fills, so a refresh only swaps its data
     * source.
     */
    private ImgListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_finis_disease_layout);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "病害", false);
        // The logic must exist before the detail request further down uses it.
        centerLogic = registLogic(new CenterLogic(this, this));
        mOldDiseaseInfo = (OldDiseaseInfo) getIntent().getSerializableExtra("data");
        diseaseId = getIntent().getStringExtra("diseaseId");
        // The layout manager is set before any fill, because a RecyclerView lays out nothing
        // without one, even after an adapter is attached.
        initRecyclerView();
        if (TextUtils.isEmpty(diseaseId)) {
            // 没有病害id时直接显示传入的数据
            CenterRefreshView();
        } else {
            // The progress shown here is hidden in onResponse when the diseaseDetail reply
            // arrives.
            showProgress(getString(R.string.loading_text));
            centerLogic.diseaseDetail(diseaseId);
        }
    }

    public void initRecyclerView() {
        // Four photo thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        patrolFinishImgList.setLayoutManager(gridLayoutManager);
    }

    /**
     * Fills every field from mOldDiseaseInfo. A missing nested object (road, direction, location,
     * pile number, part, level, urgency, collector) leaves its field empty. Any other exception is
     * only logged.
     */
    public void CenterRefreshView() {
        try {
            audioContent.setText(mOldDiseaseInfo.getDiseaseDes());
            patrolFinishDiseaseDateTv.setText(mOldDiseaseInfo.getDiseaseDate());
            patrolFinishDiseaseNumTv.setText(mOldDiseaseInfo.getDiseaseNO());
            patrolFinishDiseaseRoadTv.setText(mOldDiseaseInfo.getDiseaseRoad() == null ? "" : mOldDiseaseInfo.getDiseaseRoad().getRoadName());
            directionTv.setText(mOldDiseaseInfo.getDiseaseDirection() == null ? "" : mOldDiseaseInfo.getDiseaseDirection().getTypeValue());
            patrolFinishLocationTv.setText(mOldDiseaseInfo.getDiseaseLocation() == null ? "" : mOldDiseaseInfo.getDiseaseLocation().getTypeValue());
            patrolFinishPileNo.setText(mOldDiseaseInfo.getDiseasePileNO() == null ? "" : mOldDiseaseInfo.getDiseasePileNO().getPileNOName());
            //其他位置信息
            tvOtherPos.setText(mOldDiseaseInfo.getRamp());
            patrolFinishDiseasePartTv.setText(mOldDiseaseInfo.getDiseasePart() == null ? "" : mOldDiseaseInfo.getDiseasePart().getTypeValue());
            patrolFinishvTypeTv.setText(mOldDiseaseInfo.getDiseaseType() == null ? "" : mOldDiseaseInfo.getDiseaseType().getTypeValue());
            patrolFinishDamageLevelTv.setText(mOldDiseaseInfo.getDamageLevel() == null ? "" : mOldDiseaseInfo.getDamageLevel().getTypeValue());
            patrolFinishUrgencyLev.setText(mOldDiseaseInfo.getUrgency() == null ? "" : mOldDiseaseInfo.getUrgency().getTypeValue());
            // Picks the size text from which values are empty. With no count it shows only the
            // dimensions: length 2, width 1, height 0.5 gives "长:2宽:1高:0.5". With a count but no
            // length it shows only "数量:" and the count. With both it shows the dimensions followed
            // by the count.
            if (TextUtils.isEmpty(mOldDiseaseInfo.getDiseaseCount())) {
                patrtolFinishSizeTv.setText("长:" + mOldDiseaseInfo.getDiseaseLength() + "宽:" + mOldDiseaseInfo.getDiseaseWidth() + "高:" + mOldDiseaseInfo.getDiseaseHeight());
            } else if (TextUtils.isEmpty(mOldDiseaseInfo.getDiseaseLength())) {
                //长 宽 高 为空时 显示数量
                patrtolFinishSizeTv.setText("数量:" + mOldDiseaseInfo.getDiseaseCount());
            } else {
                patrtolFinishSizeTv.setText("长:" + mOldDiseaseInfo.getDiseaseLength() + "宽:" + mOldDiseaseInfo.getDiseaseWidth() + "高:" + mOldDiseaseInfo.getDiseaseHeight() + "数量:" + mOldDiseaseInfo.getDiseaseCount());
            }
            patrolFinishMaintenanceMeasureTv.setText(mOldDiseaseInfo.getMeasuresDic() == null ? "" : mOldDiseaseInfo.getMeasuresDic().getTypeValue());
            patrolFinishDiseaseUnitTv.setText(mOldDiseaseInfo.getUnitDic() == null ? "" : mOldDiseaseInfo.getUnitDic().getTypeValue());
            setStatus(mOldDiseaseInfo.getDiseaseStatus());
            patrolFinishCollectUserTv.setText(mOldDiseaseInfo.getDiseaseCollector() == null ? "" : mOldDiseaseInfo.getDiseaseCollector().getUserName());
            // The scrolling movement method lets a long description scroll inside its own box, and
            // the touch listener keeps the parent from taking over that drag.
            audioContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            audioContent.setOnTouchListener(this);
            //默认
            audioTv.setText("点击播放");
            audioIv.setImageResource(R.mipmap.play_audio);
            // The adapter is built and attached only once; every fill then resets its data source
            // and notifies it.
            if (adapter == null) {
                adapter = new ImgListAdapter(this, mOldDiseaseInfo.getdImageList(), R.layout.credentials_pic_item);
                adapter.setOnItemClickListener(this);
                patrolFinishImgList.setAdapter(adapter);
            }
            adapter.setDataSource(mOldDiseaseInfo.getdImageList());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    //描述文本滚动时阻止父控件拦截触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On down and move it asks the parent not to intercept, so a drag scrolls the description
        // rather than the page, and on up it lets the parent intercept again. It returns false so
        // the TextView still gets the event and does the scrolling itself.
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

    /**
     * Treats the status string as an index into the DiseaseTypePlan string array: "1" shows
     * array[1]. An empty or non-integer value clears the text. A number outside the array bounds
     * leaves the text as it was.
     */
    public void setStatus(String diseaseStatus) {
        if (!TextUtils.isEmpty(diseaseStatus) && MyUtil.isInteger(diseaseStatus)) {
            int statusIndex = Integer.parseInt(diseaseStatus);
            String[] array = getResources().getStringArray(R.array.DiseaseTypePlan);
            if (statusIndex >= 0 && statusIndex < array.length) {
                patrolFinishStateTv.setText(array[statusIndex]);
            }
        } else {
            patrolFinishStateTv.setText("");
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // Only diseaseDetail is handled here. The progress is hidden whatever the outcome, and
            // only a reply that passes checkResponse replaces the record and refills the views.
            case R.id.diseaseDetail:
                hideProgress();
                if (checkResponse(msg)) {
                    mOldDiseaseInfo = (OldDiseaseInfo) ((InfoResult) msg.obj).getData();
                    CenterRefreshView();
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on the select_pic view open the preview, which gets the whole image list and
        // the tapped position.
        if (view.getId() == R.id.select_pic) {
            PicturePreviewActivity.actionStart(this, mOldDiseaseInfo.getdImageList(), position);
        }
    }

    @OnClick(R.id.audio_img)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio_img) {
            // Acts as a toggle on the player's state. While it is playing, a tap stops it,
            // restores the play icon and cancels the timer. Otherwise a tap starts the record's
            // voice note.
            if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                MediaUtil.getInstance(this).stop();
                audioIv.setImageResource(R.mipmap.play_audio);
                cancelTimer();
            } else {
                // Needs a record, a voice object and a non-empty URL; if any is missing, the
                // voice_null toast is shown instead.
                if (mOldDiseaseInfo != null && mOldDiseaseInfo.getDiseaseVoice() != null && !TextUtils.isEmpty(mOldDiseaseInfo.getDiseaseVoice().getVoiceURL())) {
                   try {
                       audioIv.setImageResource(R.drawable.aduio_animation_play_list);
                       // Copies the duration and URL into a new VoiceInfo and stores it in
                       // ListUtil before playback starts, then switches the icon to the animation
                       // drawable.
                       VoiceInfo info = new VoiceInfo();
                       info.setVoiceTime(mOldDiseaseInfo.getDiseaseVoice().getVoiceTime());
                       info.setVoiceURL(mOldDiseaseInfo.getDiseaseVoice().getVoiceURL());
                       ListUtil.getInstance().setVoiceInfo(info);
                       setIvAudio(audioIv, true);
                       MediaUtil.getInstance(this).play(mOldDiseaseInfo.getDiseaseVoice().getVoiceURL(), audioIv);
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                } else {
                    showToast(getString(R.string.voice_null));
                }
            }
        }
    }
}
