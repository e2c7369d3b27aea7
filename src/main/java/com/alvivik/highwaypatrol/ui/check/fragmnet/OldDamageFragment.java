/*
 * Shows a paged list of nearby disease records for the current check and lets the user open one in
 * an editable detail panel and submit it back. onViewCreated registers the logic objects and
 * EventBus, builds the list and the detail panel, then requests page one. Each server reply
 * arrives in onResponse, keyed by the id of the request that produced it. Tapping a row attaches
 * mDetailView to mRootView and fills it from the chosen OldDiseaseInfo. Dictionary pickers send
 * their choice back through onDictionaryTypeEvent, routed by the shared mDataType, and photos are
 * tracked in two parallel lists that keep a trailing "head" slot while there is room. Submitting
 * validates the panel, calls updateStatusDisease or updateDisease according to mFromWhere, and on
 * success finishes the host activity with the check id.
 */
package com.alvivik.highwaypatrol.ui.check.fragmnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.DiseaseCollectorInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.OldDiseaseInfo;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioFragment;
import com.alvivik.highwaypatrol.ui.check.activity.FindStateActivity;
import com.alvivik.highwaypatrol.ui.check.adapter.OldDamageAdapter;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.PlanApplyImgAdapter;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectSizeDialog;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 周边病害
 */
public class OldDamageFragment extends BasicAudioFragment implements OldDamageAdapter.OnRecyclerViewItemClickListener, View.OnClickListener, OnItemClickListener, XRecyclerView.LoadingListener, View.OnTouchListener {

    /**
     * Set by the cast in onAttach. The fragment reads mCheckInfo and mFromWhere from it and
     * finishes it after an update, so it must be a FindStateActivity.
     */
    private FindStateActivity mContext;
    private XRecyclerView mRecyclerView;
    /**
     * The adapter is built on this same list instance, so replies clear and append to it in place
     * rather than replacing it.
     */
    private List<OldDiseaseInfo> mList = new ArrayList<>();
    /**
     * When non-empty, selectDictionaryType shows these entries in DiseaseSelectDialog instead of
     * sending a dictionary request.
     */
    private List<DiseaseInfo> allDiseaseList = new ArrayList<>();
    private OldDamageAdapter mOldDamageAdapter;
    private View mInitView;
    /**
     * Inflated once in initDetailView and not attached until a row is tapped. refreshView detaches
     * it again.
     */
    private View mDetailView;
    private TextView mTvTotalDamageNum;
    private TextView mTvRoad, mTvNum, mTvDirection, mTvLocation, mTvPart, mTvType, mTvSizeCount, mTvDate, mTvDiseaseUnit;
    private TextView mTvPileNo;
    private TextView mTvSize;
    private TextView mTvUser;
    private TextView mTvDamageLevel, mTvUrgencyLevel, mTvMaintenanceMeasure;
    private EditText mEtDec;
    private TextView mTvAudio;
    private ImageView mIvAudio;
    private ViewGroup mRootView;
    private ScrollView mScrollView;
    private RecyclerView picRecyclerView;
    private PlanApplyImgAdapter mPicAdapter;
    /**
     * Rebuilt on each submit as a copy of picList without the trailing "head" slot, then
     * serialized to JSON with gson.
     */
    private List<String> upLoadImagList = new ArrayList<>();
    /**
     * Server URLs of the images, kept index-for-index with localPicList so that a position from
     * the grid addresses the same image in both lists.
     */
    private List<String> picList = new ArrayList<>();
    private List<TypeInfo> mTypeInfoList = new ArrayList<>();
    private List<PileNOInfo> mPileNoList = new ArrayList<>();
    /**
     * These three hold the most recent dictionary choice; only the key and value are copied into
     * the views.
     */
    private String mTypeInfoId = "";
    private String mTypeInfoKey = "";
    private String mTypeInfoValue = "";
    /**
     * Current page. onRefresh resets it to 1 and onLoadMore increments it; a reply for page 1
     * replaces the list, and any other page appends to it.
     */
    private int pageNo = 1;
    /**
     * Stays "" when the host has no mCheckInfo.
     */
    private String checkId = "";
    /**
     * Size and count strings, as loaded from the record or returned by SelectSizeDialog. Any of
     * them may be empty, and the size label format depends on which ones are.
     */
    private String mLength, mWidth, mHeight, mCount;

    private DiseaseLogic mDiseaseLogic;
    private UserLogic userLogic;
    private DictionaryLogic dictionaryLogic;
    /**
     * Tells which picker is open: 3 type, 10 part, 11 damage level, 12 urgency, 17 maintenance
     * measure, 18 disease unit. It is set before each request, so the returned choice lands in the
     * field of the last picker opened.
     */
    private int mDataType;
    private TextView tvOtherPos;
    /**
     * Position of the image being deleted, stored before the delete request so the reply in
     * onResponse can remove the same index from both lists.
     */
    private int deleteImageIndex = -1;
    /**
     * Total nearby count shown in mTvTotalDamageNum, parsed from the first row of the latest list
     * reply.
     */
    private int oldDiseaseCount = 0;
    private Gson gson = new Gson();

    /**
     * URL and duration of the current recording. They are set from an upload reply or from the
     * loaded record and cleared by the re-record tap. Submit requires either this or a
     * description.
     */
    private String audioUrl;
    private Uri mAudioPath;
    private String mAudioTime;
    private String mDetailInfo;
    /**
     * Record chosen in the list. Submit sends its getDiseaseId, so a row must have been tapped
     * first.
     */
    private OldDiseaseInfo mDiseaseInfo;
    private final String DETAIL_INFO = "detail_info";
    boolean isAudioRecord = false;
    /**
     * What the photo grid shows: compressed local paths for new photos, URLs for loaded ones, plus
     * a trailing "head" slot while fewer than photoCount entries exist.
     */
    private List<String> localPicList = new ArrayList<>();
    /**
     * Used to run setDetailInfo on a later message-loop pass, after the detail panel has been
     * added to the root view.
     */
    private Handler mHandler = new Handler();

    /**
     * Calls super first, then dispatches on msg.what. Most branches hide the progress dialog and
     * act only when checkResponse accepts the reply.
     */
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // Both list requests share this branch. The refresh and load-more indicators are
            // stopped whether the reply succeeded or not.
            case R.id.getOldDiseaseList: //周边病害列表
            case R.id.getOldStatusDiseaseList:
                hideProgress();
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    // Example: a reply for page 2 with 15 rows is appended to the 15 rows already
                    // there, giving 30, while a page 1 reply first empties the list.
                    if (pageNo == 1) {
                        mList.clear();
                    }
                    if (infoResult.getData() != null) {
                        mList.addAll((Collection<? extends OldDiseaseInfo>) infoResult.getData());
                    }
                    if (mList.size() > 0) {
                        // Integer.parseInt throws NumberFormatException if the first row's count
                        // is null or not numeric.
                        oldDiseaseCount = Integer.parseInt(mList.get(0).getNearbyDiseaseCount());
                    }
                    changeTextColor();
                    mOldDamageAdapter.notifyDataSetChanged();
                }
                break;

            // On success, returns the check id and diseaseOrProblemType 2 to the caller and closes
            // it. With no check id the screen stays open.
            case R.id.updateDisease://周边病害提交
                if (checkResponse(msg)) {
                    if (mContext.mCheckInfo != null) {
                        String currentCheckId = mContext.mCheckInfo.getCheckId();
                        if (!TextUtils.isEmpty(currentCheckId)) {
                            Intent intent = new Intent();
                            intent.putExtra("checkId", currentCheckId);
                            intent.putExtra("diseaseOrProblemType", 2);
                            mContext.setResult(Activity.RESULT_OK, intent);
                            mContext.finish();
                        }
                    }
                }
                break;

            // Same result and close as the normal update, for the real-time patrol endpoint.
            case R.id.updateStatusDisease://实时巡查 周边病害提交
                if (checkResponse(msg)) {
                    if (mContext.mCheckInfo != null) {
                        String currentCheckId = mContext.mCheckInfo.getCheckId();
                        if (!TextUtils.isEmpty(currentCheckId)) {
                            Intent intent = new Intent();
                            intent.putExtra("checkId", currentCheckId);
                            intent.putExtra("diseaseOrProblemType", 2);
                            mContext.setResult(Activity.RESULT_OK, intent);
                            mContext.finish();
                        }
                    }
                }
                break;
            case R.id.uploadVoice://上传音频
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    // Keeps the uploaded voice URL and duration for the submit call and hands the
                    // VoiceInfo to ListUtil.
                    String voiceUrl = ((VoiceInfo) infoResult.getData()).getVoiceURL();
                    audioUrl = voiceUrl;
                    mAudioTime = ((VoiceInfo) infoResult.getData()).getVoiceTime();
                    ListUtil.getInstance().setResetVoiceInfo(((VoiceInfo) infoResult.getData()));
                }
                break;
            case R.id.uploadimage://上传图片
                hideProgress();
                getImgList(msg);
                break;
            case R.id.getDiseaseTypeList://进入病害列表
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryList(msg);
                break;
            // The server copy is gone, so the same index is removed from both lists. The "head"
            // slot is then re-added if there is room and it is missing. Example: four photos and
            // no head, delete index 1, three remain, "head" is appended, and the list again has
            // four entries.
            case R.id.deleteImage:
                hideProgress();
                if (checkResponse(msg)) {
                    localPicList.remove(deleteImageIndex);
                    picList.remove(deleteImageIndex);
                    if (localPicList.size() < photoCount && !localPicList.contains("head")) {
                        localPicList.add("head");
                        picList.add("head");
                    }
                    mPicAdapter.setDataSource(localPicList);
                    mPicAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        mContext = (FindStateActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment root. The detail panel is inflated separately and attached into mRootView
        // later.
        mInitView = inflater.inflate(R.layout.fragment_old_damage_layout, container, false);
        return mInitView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Receives DictionaryTypeEvent from the picker dialogs. It is unregistered in
        // onDestroyView, so each register has a matching unregister.
        EventBus.getDefault().register(this);
        // The logic objects are registered before initData, because their replies come back
        // through onResponse.
        mDiseaseLogic = registLogic(new DiseaseLogic(this, getActivity()));
        userLogic = registLogic(new UserLogic(this, getActivity()));
        dictionaryLogic = registLogic(new DictionaryLogic(this, getActivity()));
        // checkId must be read before initData, which sends it with the first request.
        if (mContext.mCheckInfo != null) {
            checkId = mContext.mCheckInfo.getCheckId();
        }
        // initView builds mDetailView. The audio manager and scroll listener below need views from
        // that panel, so this call must come first.
        initView(view);
        isAudioPermissions();
        initAudioRecordManager(mTvAudio, mIvAudio, mRootView, mEtDec);
        setListener(mScrollView);
        initData(pageNo);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no event reaches a fragment whose view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv);
        // The fragment handles pull-to-refresh and load-more itself, through onRefresh and
        // onLoadMore.
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter holds mList, so notifyDataSetChanged after in-place edits is enough to
        // redraw it.
        mOldDamageAdapter = new OldDamageAdapter(mContext, mList);
        mOldDamageAdapter.setOnRecyclerViewItemClickListener(this);
        mRecyclerView.setAdapter(mOldDamageAdapter);
        mTvTotalDamageNum = view.findViewById(R.id.tv_total_damage_num);
        mRootView = view.findViewById(R.id.rl_old_root_view);
        initDetailView(view);
    }

    private void initDetailView(View view) {
        // The root is passed only for layout parameters; with attachToRoot false the panel stays
        // detached until onItemClick adds it.
        mDetailView = LayoutInflater.from(mContext).inflate(R.layout.fragment_old_damage_detail_layout, (ViewGroup) view, false);
        mTvSize = mDetailView.findViewById(R.id.tv_size_count);
        mTvUser = mDetailView.findViewById(R.id.tv_deal_user);
        mDetailView.findViewById(R.id.rl_num).setOnClickListener(this);
        mDetailView.findViewById(R.id.rl_size).setOnClickListener(this);
        mDetailView.findViewById(R.id.tv_old_disease_submit).setOnClickListener(this);
        mScrollView = mDetailView.findViewById(R.id.plan_scrollview);

        mEtDec = mDetailView.findViewById(R.id.old_disease_content);
        mTvAudio = mDetailView.findViewById(R.id.old_disease_audio_text);
        mIvAudio = mDetailView.findViewById(R.id.old_disease_audio_img);
        mTvAudio.setOnClickListener(this);
        // Lets a long description scroll inside the outer ScrollView; see onTouch.
        mEtDec.setOnTouchListener(this);

        mTvNum = mDetailView.findViewById(R.id.tv_num);
        mTvRoad = mDetailView.findViewById(R.id.contract_serial_number_text);
        mTvLocation = mDetailView.findViewById(R.id.patrol_type_text);
        mTvDirection = mDetailView.findViewById(R.id.tv_direction);
        mTvPart = mDetailView.findViewById(R.id.tv_road);
        mTvType = mDetailView.findViewById(R.id.tv_type);
        // Uses the same id as mTvSize, so both fields refer to one view.
        mTvSizeCount = mDetailView.findViewById(R.id.tv_size_count);
        mTvDate = mDetailView.findViewById(R.id.tv_date);
        mTvPileNo = mDetailView.findViewById(R.id.tv_pile_No);
        mTvDamageLevel = mDetailView.findViewById(R.id.tv_damage);
        mTvUrgencyLevel = mDetailView.findViewById(R.id.tv_dangerous_type);
        mTvMaintenanceMeasure = mDetailView.findViewById(R.id.tv_maintenance_measure);
        mTvDiseaseUnit = mDetailView.findViewById(R.id.tv_disease_unit);
        mDetailView.findViewById(R.id.rl_urgency).setOnClickListener(this);
        mDetailView.findViewById(R.id.rl_part).setOnClickListener(this);
        mDetailView.findViewById(R.id.rl_damage_level).setOnClickListener(this);
        mDetailView.findViewById(R.id.rl_type).setOnClickListener(this);
        mDetailView.findViewById(R.id.rl_maintenance_measure).setOnClickListener(this);
        mDetailView.findViewById(R.id.rl_disease_unit).setOnClickListener(this); // 病害单位

        tvOtherPos = mDetailView.findViewById(R.id.tv_other_position);
    }

    /**
     * TRAJECTORY_CHECK uses the status list request and TRAJECTORY_PATROL the normal one. Both
     * send the contract id, the current longitude and latitude as strings, the page number and a
     * page size of 15. Both read mCheckInfo and its contract without a null check.
     */
    private void initData(int pageNo) {
        showProgress(getString(R.string.loading_text));
        if (mContext.mFromWhere == Constants.TRAJECTORY_CHECK) {
            showProgress(mContext.getResources().getString(R.string.page_loading));
            mDiseaseLogic.getOldStatusDiseaseList(checkId, mContext.mCheckInfo.getContract().getContractId(),
                    MyDroid.getsInstance().getLongitude() + "", MyDroid.getsInstance().getLatitude() + "",
                    String.valueOf(pageNo), String.valueOf(15));
        } else if (mContext.mFromWhere == Constants.TRAJECTORY_PATROL) {
            showProgress(mContext.getResources().getString(R.string.page_loading));
            mDiseaseLogic.getOldDiseaseList(checkId, mContext.mCheckInfo.getContract().getContractId(),
                    MyDroid.getsInstance().getLongitude() + "", MyDroid.getsInstance().getLatitude() + "",
                    String.valueOf(pageNo), String.valueOf(15));
        }

    }

    /**
     * Four-column grid bound to localPicList. It is rebuilt each time setDetailInfo runs, so it
     * always starts from that record's images.
     */
    public void initPicRecyclerView(View view) {
        picRecyclerView = view.findViewById(R.id.rv_upload);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        picRecyclerView.setLayoutManager(gridLayoutManager);
        mPicAdapter = new PlanApplyImgAdapter(mContext, localPicList, R.layout.credentials_pic_item);
        mPicAdapter.setOnItemClickListener(this);
        picRecyclerView.setAdapter(mPicAdapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the description text can scroll, the parent ScrollView is told not to intercept,
        // so drags move the text. Interception is restored on ACTION_UP. Returning false lets the
        // EditText still handle the event.
        if ((v.getId() == R.id.old_disease_content))
            if (canVerticalScroll(mEtDec)) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        // The range is the laid-out text height and the extent is the visible height minus
        // compound padding. Example: text height 600, view height 300 with 20 top and 20 bottom
        // padding, extent 260, difference 340; at scrollY 0, 0 < 339 gives true. With text height
        // 200 the difference is -60, both tests fail, and the result is false.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 周边病害 改变共？ 文字颜色
     */
    private void changeTextColor() {
        // Both branches format the same resource. The zero branch just passes 0 directly.
        if (oldDiseaseCount != 0) {
            mTvTotalDamageNum.setText(mContext.getResources().getString(R.string.near_damage, oldDiseaseCount));
        } else {
            mTvTotalDamageNum.setText(mContext.getResources().getString(R.string.near_damage, 0));
        }

        String disease = mTvTotalDamageNum.getText().toString();
        SpannableString spannableString = new SpannableString(disease);
        // The red span runs from the character after "共" up to, but not including, the last two
        // characters. Example: an 8-character text with "共" at index 2 is colored at indices 3 to
        // 5.
        int start = disease.indexOf("共");
        int end = disease.length() - 2;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fb0006"));
        spannableString.setSpan(colorSpan, start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotalDamageNum.setText(spannableString);
    }

    /**
     * 初始化 移除mDetailView
     */
    public void refreshView() {
        // Does nothing before initView has set mRootView.
        if (mRootView != null) {
            mRootView.removeView(mDetailView);
        }
    }

    /**
     * 设置详细信息
     */
    private void setDetailInfo() {
        // The date label always shows the current time in yyyy-MM-dd HH:mm form, not a time from
        // the record.
        String systemTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((System.currentTimeMillis())));
        mTvDate.setText(systemTime);
        // Each nullable part of the record is skipped when absent, so that view keeps whatever
        // text and tag it already had.
        if (mDiseaseInfo != null) {
            RoadInfo roadInfo = mDiseaseInfo.getDiseaseRoad();
            DiseaseCollectorInfo diseaseCollectorInfo = mDiseaseInfo.getDiseaseCollector();
            TypeInfo direction = mDiseaseInfo.getDiseaseDirection();
            TypeInfo location = mDiseaseInfo.getDiseaseLocation();
            PileNOInfo PileNO = mDiseaseInfo.getDiseasePileNO();
            TypeInfo part = mDiseaseInfo.getDiseasePart();
            TypeInfo type = mDiseaseInfo.getDiseaseType();
            TypeInfo levelInfo = mDiseaseInfo.getDamageLevel();
            TypeInfo urgencyInfo = mDiseaseInfo.getUrgency();
            TypeInfo measures = mDiseaseInfo.getMeasuresDic();
            TypeInfo diseasUnit = mDiseaseInfo.getUnitDic();
            if (roadInfo != null)
                mTvRoad.setText(roadInfo.getRoadName());
            // The number comes from the host's check, not from the record.
            mTvNum.setText(mContext.mCheckInfo.getCheckNO());
            if (direction != null) {
                mTvDirection.setText(direction.getTypeValue());
                // Tags carry the dictionary keys; submit reads keys from the tags, not from the
                // displayed text.
                mTvDirection.setTag(direction.getTypeKey());
            }
            if (location != null) {
                mTvLocation.setText(location.getTypeValue());
                mTvLocation.setTag(location.getTypeKey());
            }
            if (PileNO != null) {
                mTvPileNo.setText(PileNO.getPileNOName());
                mTvPileNo.setTag(PileNO.getPileNOId());
            }
            tvOtherPos.setText(mDiseaseInfo.getRamp());

            if (part != null) {
                mTvPart.setText(part.getTypeValue());
                mTvPart.setTag(part.getTypeKey());
                // Seeded from the record so the type picker can open without the user picking a
                // part again.
                selectDiseasePosId = part.getTypeKey();
            }
            if (type != null) {
                mTvType.setText(type.getTypeValue());
                mTvType.setTag(type.getTypeKey());
            }
            if (levelInfo != null) {
                mTvDamageLevel.setText(levelInfo.getTypeValue());
                mTvDamageLevel.setTag(levelInfo.getTypeKey());
            }
            if (urgencyInfo != null) {
                mTvUrgencyLevel.setText(urgencyInfo.getTypeValue());
                mTvUrgencyLevel.setTag(urgencyInfo.getTypeKey());
            }
            if (measures != null) {
                mTvMaintenanceMeasure.setText(measures.getTypeValue());
                mTvMaintenanceMeasure.setTag(measures.getTypeKey());
            }
            if (diseasUnit != null) {
                mTvDiseaseUnit.setText(diseasUnit.getTypeValue());
                mTvDiseaseUnit.setTag(diseasUnit.getTypeKey());
            }
            if (diseaseCollectorInfo != null) {
                mTvUser.setText(diseaseCollectorInfo.getUserName());
            }

            mEtDec.setText(mDiseaseInfo.getDiseaseDes());
            mLength = mDiseaseInfo.getDiseaseLength();
            mWidth = mDiseaseInfo.getDiseaseWidth();
            mHeight = mDiseaseInfo.getDiseaseHeight();
            mCount = mDiseaseInfo.getDiseaseCount();
            // Size and count both set gives the full format. With an empty length, only the count
            // is shown; otherwise only the size. Example: length "2" and count "" skip the first
            // two tests and show only the size.
            if (!TextUtils.isEmpty(mLength) && !TextUtils.isEmpty(mCount)) {
                mTvSize.setText(getString(R.string.find_status_disease_sizeandcount, mLength, mWidth, mHeight, mCount));
            } else if (TextUtils.isEmpty(mLength)) {
                mTvSize.setText(getString(R.string.find_status_disease_only_count, mCount));
            } else {
                mTvSize.setText(getString(R.string.find_status_disease_only_size, mLength, mWidth, mHeight));
            }

            // Both lists are rebuilt from the record's images, with "head" appended when there are
            // fewer than four. Example: two URLs give [u1, u2, head] in each list.
            picList.clear();
            localPicList.clear();
            picList.addAll(mDiseaseInfo.getdImageList());
            localPicList.addAll(mDiseaseInfo.getdImageList());
            if (picList.size() < 4) {
                picList.add("head");
                localPicList.add("head");
            }
            // An existing recording is loaded, and the label changes to "重新录入" so that tapping it
            // later clears the recording.
            if (mDiseaseInfo.getDiseaseVoice() != null && !TextUtils.isEmpty(mDiseaseInfo.getDiseaseVoice().getVoiceURL())) {
                audioUrl = mDiseaseInfo.getDiseaseVoice().getVoiceURL();
                mAudioTime = mDiseaseInfo.getDiseaseVoice().getVoiceTime();
                setVoiceUrl(audioUrl, mAudioTime);
                ListUtil.getInstance().setVoiceInfo(mDiseaseInfo.getDiseaseVoice());
                mTvAudio.setText("重新录入");
                mTvAudio.setTextColor(getResources().getColor(R.color.main_blue));
                mIvAudio.setImageResource(R.mipmap.play_audio);
            }

            // The grid is created after the lists are filled, so it opens bound to this record's
            // images.
            initPicRecyclerView(mDetailView);
        }
    }

    /**
     * 周边病害item点击
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // One callback handles three sources, told apart by view id: a list row, an image slot and
        // an image delete button.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_item://周边病害列表
                // The panel is attached on each row tap. setDetailInfo is posted so it runs on a
                // later pass, after addView.
                if (mDetailView != null) {
                    mRootView.addView(mDetailView);
                }
                // The index is taken as given; it must lie within mList.
                mDiseaseInfo = mList.get(position);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setDetailInfo(); //病害详情
                    }
                });
                break;
            case R.id.select_pic:
                // Tapping the "head" slot opens the camera or gallery chooser. When the list
                // already has photoCount entries, the chooser opens only if one of them is the
                // head slot; otherwise a toast reports the limit.
                if (localPicList.get(position).equals("head")) {
                    if (localPicList.size() == photoCount) {
                        if (localPicList.contains("head")) {
                            showDialog();
                        } else {
                            showToast("最多添加4张图片");
                        }
                    } else {
                        showDialog();
                    }
                } else {
                    // The preview gets a copy without the "head" slot; position is passed as
                    // tapped.
                    List<String> list = new ArrayList<>();
                    list.addAll(localPicList);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals("head")) {
                            list.remove(i);
                        }
                    }
                    PicturePreviewActivity.actionStart(mContext, list, position);
                }
                break;

            case R.id.delect_pic: //删除图片
                if (picList != null && picList.size() > 0) {
                    // Only the index is stored here. Both lists change in onResponse after the
                    // server confirms the delete.
                    deleteImageIndex = position;
                    showProgress("正在删除图片...");
                    userLogic.deleteImage(picList.get(position)); //删除图片
                }
                break;

        }
    }

    /**
     * Camera or gallery chooser, centered at 90% of the screen width. Each button closes the
     * dialog and starts a new CapturePhotoHelper.
     */
    public void showDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window window = dialog.getWindow();
        int screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams attr = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attr.width = (int) (screenWidth * 0.9);
        window.setAttributes(attr);
        Button btnTakePhoto = dialog.findViewById(R.id.dialog_pai_zhao);
        Button btnSelectPhoto = dialog.findViewById(R.id.dialog_xiangce);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });
        btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // localPicList counts the "head" slot, so the gallery limit adds one back.
                // Example: [a, head] gives 4 + 1 - 2 = 3 more photos; a list of four that ends in
                // head gives 1.
                if (photoCount == localPicList.size() && localPicList.contains("head")) {
                    photoHelper.onClick(getTakePhoto(), true, 0, 1, false);
                } else {
                    photoHelper.onClick(getTakePhoto(), true, 0, photoCount + 1 - localPicList.size(), false);
                }
            }
        });
    }

    /**
     * 拍照选择图片
     */
    private CapturePhotoHelper photoHelper;
    /**
     * Maximum number of images per record. It also bounds both image lists.
     */
    private int photoCount = 4;

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * Drops the trailing slot, then appends each new path, removing index photoCount - 1 first
     * whenever the list is full. "head" is added back if there is room, and all new paths are
     * uploaded together. Example: [a, head] plus two photos gives [a], then [a, x, y], then [a, x,
     * y, head].
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        List<String> imagelist = new ArrayList<>();
        localPicList.remove(localPicList.size() - 1);
        for (int i = 0; i < images.size(); i++) {
            if (localPicList.size() == photoCount) {
                localPicList.remove(photoCount - 1);
            }
            imagelist.add(images.get(i).getCompressPath());
            localPicList.add(images.get(i).getCompressPath());

        }

        if (localPicList.size() < photoCount) {
            localPicList.add("head");
        }
        showProgress(getString(R.string.loading_text));
        userLogic.upLoadImage(imagelist); //调用图片上传接口
    }

    /**
     * 上传图片
     *
     * @param msg
     */
    public void getImgList(Message msg) {
        // Each returned URL is inserted just before picList's last entry, so "head" stays last.
        // Once picList holds photoCount entries, the last entry is replaced and the loop stops.
        // Example: [u1, head] with three URLs becomes [u1, v1, head], then [u1, v1, v2, head],
        // then [u1, v1, v2, v3].
        if (checkResponse(msg)) {
            InfoResult infoResult = (InfoResult) msg.obj;
            List<String> imageList = ((PicInfo) infoResult.getData()).getImageURL();
            for (int i = 0; i < imageList.size(); i++) { //添加
                if (picList.size() == photoCount) {
                    picList.remove(photoCount - 1);
                    picList.add(imageList.get(i));
                    break;
                }
                picList.add(picList.size() - 1, imageList.get(i));
            }

            // Creates the adapter here if setDetailInfo has not already done so.
            if (mPicAdapter == null) {
                mPicAdapter = new PlanApplyImgAdapter(mContext, localPicList, R.layout.credentials_pic_item);
                mPicAdapter.setOnItemClickListener(this);
                picRecyclerView.setAdapter(mPicAdapter);
            } else {
                mPicAdapter.setDataSource(localPicList);
                mPicAdapter.notifyDataSetChanged();
            }
        } else {
            // On a failed upload, the adapter is given both lists and the limit through
            // keepUploaded.
            mPicAdapter.keepUploaded(localPicList, picList, photoCount);
        }
    }

    /**
     * Key of the chosen part, sent with the type request. It is set from the loaded record or from
     * a part choice.
     */
    private String selectDiseasePosId = "";

    /**
     * Ignores null views. Each picker branch sets mDataType before its request so the returned
     * choice is routed to the right field.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.old_disease_audio_text:
                // Acts only while the label reads "重新录入": it restores the record prompt and clears
                // the voice URL and duration, so a new recording is needed.
                if (mTvAudio.getText().toString().equals("重新录入")) {
                    mTvAudio.setTextColor(getResources().getColor(R.color.main_text_black));
                    mTvAudio.setText("按住说话");
                    mIvAudio.setImageResource(R.mipmap.audio);
                    mAudioTime = "";
                    audioUrl = "";
                }
                break;

            case R.id.rl_damage_level: //损坏程度
                mDataType = 11;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_maintenance_measure: //养护措施
                mDataType = 17;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_disease_unit: // 病害单位
                mDataType = 18;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_part:
                mDataType = 10;
                // The part list comes from the disease-type request with the fixed key "BHBW"; the
                // result arrives as mDataType 10.
                selectDiseaseType("BHBW");
                break;
            case R.id.rl_size:
                // The dialog opens prefilled with the current values, and its callback formats the
                // label with the same three-way rule as setDetailInfo.
                new SelectSizeDialog(mContext, mLength, mWidth, mHeight, mCount, new SelectSizeDialog.OnSizeDataAdapter() {
                    @Override
                    public void adapterSizeData(String length, String width, String height, String count) {
                        mLength = length;
                        mWidth = width;
                        mHeight = height;
                        mCount = count;
                        if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(count)) {
                            mTvSize.setText(getString(R.string.find_status_disease_sizeandcount, mLength, mWidth, mHeight, mCount));
                        } else if (TextUtils.isEmpty(length)) {
                            mTvSize.setText(getString(R.string.find_status_disease_only_count, mCount));
                        } else {
                            mTvSize.setText(getString(R.string.find_status_disease_only_size, mLength, mWidth, mHeight));
                        }
                    }
                }).show();
                break;
            case R.id.rl_type:
                // Types are listed per part, so a part must be chosen first.
                if (TextUtils.isEmpty(mTvPart.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_part));
                    return;
                }
                mDataType = 3;
                selectDiseaseType(selectDiseasePosId);
                break;
            case R.id.rl_urgency:
                mDataType = 12;
                selectDictionaryType(mDataType);

                break;
            case R.id.tv_old_disease_submit:
                // The upload list is picList minus the "head" slot, which is always kept as the
                // last entry.
                upLoadImagList.clear();
                upLoadImagList.addAll(picList);
                if (picList.contains("head")) {
                    upLoadImagList.remove(upLoadImagList.size() - 1);
                }

                String typeTag = (String) mTvType.getTag();
                String partTag = (String) mTvPart.getTag();
                String urgencyTag = (String) mTvUrgencyLevel.getTag();
                String measureTag = (String) mTvMaintenanceMeasure.getTag();
                String unitTag = (String) mTvDiseaseUnit.getTag();

                String desc = mEtDec.getText().toString();
                String tvotherposs = tvOtherPos.getText().toString();
                // "1" when the other-position text is empty, "0" otherwise.
                String otherPosFlag = "";
                if (TextUtils.isEmpty(tvotherposs)) {
                    otherPosFlag = "1";
                } else {
                    otherPosFlag = "0";
                }
                String currentCheckId = "";
                if (mContext.mCheckInfo != null) {
                    currentCheckId = mContext.mCheckInfo.getCheckId();
                }

                // Checks run in this order; the first empty field shows a toast and stops the
                // submit.
                if (TextUtils.isEmpty(mTvPart.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_part));
                    return;
                }
                if (TextUtils.isEmpty(mTvType.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_type));
                    return;
                }
                if (TextUtils.isEmpty(mTvUrgencyLevel.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_urgency));
                    return;
                }
                if (TextUtils.isEmpty(mTvMaintenanceMeasure.getText().toString())) { // 选择养护措施
                    showToast("请选择保养措施");
                    return;
                }
                if (TextUtils.isEmpty(mTvDiseaseUnit.getText().toString())) { // 选择病害单位
                    showToast("请选择病害单位");
                    return;
                }
                // Either a typed description or a recording is enough.
                if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(audioUrl)) {
                    showToast(getResources().getString(R.string.desc_null));
                    return;
                }

                // Both endpoints take the same arguments, in the same order; mFromWhere decides
                // which one is called.
                if (mContext.mFromWhere == Constants.TRAJECTORY_CHECK) {
                    //更新实时巡查的周边病害
                    mDiseaseLogic.updateStatusDisease(currentCheckId, mDiseaseInfo.getDiseaseId(), gson.toJson(upLoadImagList),
                            typeTag, partTag, urgencyTag, mLength, mWidth, mHeight, mCount, desc, audioUrl, mAudioTime,
                            String.valueOf(MyDroid.getsInstance().getLongitude()), String.valueOf(MyDroid.getsInstance().getLatitude()), tvotherposs,
                            otherPosFlag, measureTag, unitTag);
                } else if (mContext.mFromWhere == Constants.TRAJECTORY_PATROL) {
                    // 更新正常路段周边病害
                    mDiseaseLogic.updateDisease(currentCheckId, mDiseaseInfo.getDiseaseId(), gson.toJson(upLoadImagList),
                            typeTag, partTag, urgencyTag, mLength, mWidth, mHeight, mCount, desc, audioUrl, mAudioTime,
                            String.valueOf(MyDroid.getsInstance().getLongitude()), String.valueOf(MyDroid.getsInstance().getLatitude()), tvotherposs,
                            otherPosFlag, measureTag, unitTag);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择字典数据 弹框
     *
     * @param dataTypeEvent
     */
    private void selectDictionaryType(final int dataTypeEvent) {
        // Exceptions are only printed, so a failure here shows no dialog and may leave the
        // progress dialog showing.
        try {
            if (allDiseaseList.size() > 0) {
                showDiseaseDialog();
            } else {
                showProgress(mContext.getResources().getString(R.string.page_loading));
                dictionaryLogic.getDictionaryTypeList(dataTypeEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择病害类型
     *
     * @param typeKey
     */
    private void selectDiseaseType(String typeKey) {
        // Shows progress and requests the type list for typeKey; the reply goes through
        // getDictionaryList.
        try {
            showProgress(mContext.getResources().getString(R.string.page_loading));
            dictionaryLogic.getDiseaseTypeList(typeKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取字典数据列表
     *
     * @param msg
     */
    private void getDictionaryList(Message msg) {
        // Stores the list and opens the picker. A cast failure is caught and printed, and no
        // dialog opens.
        if (checkResponse(msg)) {
            try {
                InfoResult resultInfo = (InfoResult) msg.obj;
                if (resultInfo.getData() != null) {
                    mTypeInfoList = (List<TypeInfo>) resultInfo.getData();
                    showTypeInfoDialog(mTypeInfoList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 弹出选择对话框 --字典数据
     *
     * @param list
     */
    public void showTypeInfoDialog(List<TypeInfo> list) {
        // Title comes from switchTypeName; the dialog is screen width minus 100 wide and two
        // fifths of the screen tall.
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(mContext, String.valueOf(mDataType), switchTypeName(mDataType), list);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(mContext) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(mContext) * 2 / 5;
        dialog.show();
    }

    /**
     * 根据类型返回名称
     *
     * @param mDataType
     * @return
     */
    public String switchTypeName(int mDataType) {
        // Only 3, 10, 11 and 12 have titles; any other value, such as 17 or 18, gives "".
        String typeName = "";
        switch (mDataType) {
            case 3:
                typeName = "病害类型";
                break;
            case 10:
                typeName = "病害部位";
                break;
            case 11:
                typeName = "损害程度";
                break;
            case 12:
                typeName = "紧急程度";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * 弹出选择对话框 --病害类型
     */
    public void showDiseaseDialog() {
        // Shows allDiseaseList with the fixed argument "2", at three fifths of the screen height.
        DiseaseSelectDialog dialog = new DiseaseSelectDialog(mContext, "2", allDiseaseList);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(mContext) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(mContext) * 3 / 5;
        dialog.show();
    }

    /**
     * Runs on the main thread. A null choice is ignored; otherwise the value and key go into the
     * field chosen by mDataType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDictionaryTypeEvent(DictionaryTypeEvent typeEvent) {
        TypeInfo typeInfo = typeEvent.getData();
        if (typeInfo != null) {
            mTypeInfoId = typeInfo.getTypeId();
            mTypeInfoKey = typeInfo.getTypeKey();
            mTypeInfoValue = typeInfo.getTypeValue();
            switch (mDataType) {
                case 3:
                    mTvType.setText(mTypeInfoValue); //病害类型
                    mTvType.setTag(mTypeInfoKey);
                    break;
                case 4:
                    mTvLocation.setText(mTypeInfoValue);
                    mTvLocation.setTag(mTypeInfoKey);
                    break;
                case 5:
                    mTvDirection.setText(mTypeInfoValue);
                    mTvDirection.setTag(mTypeInfoKey);
                    break;
                case 10: //病害部位
                    selectDiseasePosId = mTypeInfoKey;
                    mTvPart.setText(mTypeInfoValue);
                    mTvPart.setTag(mTypeInfoKey);
                    // A new part clears the chosen type, because types depend on the part.
                    mTvType.setText("");
                    mTvType.setTag("");
                    break;
                case 11: //损坏程度
                    mTvDamageLevel.setText(mTypeInfoValue);
                    mTvDamageLevel.setTag(mTypeInfoKey);
                    break;
                case 12: //紧急程度
                    mTvUrgencyLevel.setText(mTypeInfoValue);
                    mTvUrgencyLevel.setTag(mTypeInfoKey);
                    break;
                case 17: //养护措施
                    mTvMaintenanceMeasure.setText(mTypeInfoValue);
                    mTvMaintenanceMeasure.setTag(mTypeInfoKey);
                    break;
                case 18: // 病害单位
                    mTvDiseaseUnit.setText(mTypeInfoValue);
                    mTvDiseaseUnit.setTag(mTypeInfoKey);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets to the first page, whose reply replaces the list.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        initData(pageNo);
    }

    /**
     * The page is advanced before the request, and the reply for that page is appended.
     */
    @Override
    public void onLoadMore() {
        pageNo++;
        initData(pageNo);
    }
}
