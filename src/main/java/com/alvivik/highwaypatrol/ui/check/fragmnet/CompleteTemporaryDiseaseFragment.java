/*
 * Lets the user complete a disease record passed in as a serialized DiseaseInfo argument:
 * onViewCreated fills the form from it, the row clicks open dictionary, road, pile-number, size
 * and photo dialogs, and the submit button checks the required fields before sending the record
 * through DiseaseLogic. Server replies come back through onResponse keyed by request id, while
 * dictionary picks arrive as EventBus DictionaryTypeEvents routed by mDataType, so mDataType must
 * be set before each dictionary request. Photos live in two parallel lists, localPicList for
 * display and picList for uploaded URLs, each ending in a "head" add slot while under the limit. A
 * successful submit returns the check id to the hosting activity and finishes it.
 */
package com.alvivik.highwaypatrol.ui.check.fragmnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.google.gson.Gson;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.location.amap.MapLocationManager;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioFragment;
import com.alvivik.highwaypatrol.ui.check.activity.CompleteTemporaryDiseaseActivity;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.PlanApplyImgAdapter;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPileNoDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectSizeDialog;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MyUtil;
import com.alvivik.highwaypatrol.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 补充临时病害发现或者修改发现的轨迹巡检或巡查病害
 */
public class CompleteTemporaryDiseaseFragment extends BasicAudioFragment implements View.OnClickListener, OnItemClickListener,
        View.OnTouchListener, RoadListDialog.OnRoadItemClick, SelectPileNoDialog.OnPileNoItemClick {
    private final String DETAIL_INFO = "detail_info";
    private ContractInfo currentContract;
    private CompleteTemporaryDiseaseActivity mContext;
    /**
     * Photo limit; the capture, upload and delete paths compare list sizes against it to decide
     * when to trim an entry or to re-add the trailing "head" add slot.
     */
    private int photoCount = 4;
    boolean isAudioRecord = false;
    /**
     * Set by each row click before a dictionary request; showTypeInfoDialog uses it for the dialog
     * title and onDictionaryTypeEvent uses it to pick the target view, e.g. 11 sends the choice to
     * the damage-level row.
     */
    private int mDataType;
    private List<DiseaseInfo> allDiseaseList = new ArrayList<>();
    TextView tvSubmit;
    private TextView mTvNum;//编号
    private TextView mTvRoad;//所属的路线
    private TextView mTvLocation;//所在位置
    private TextView mTvDirection;//方向明细
    private RelativeLayout layoutPileNo;          // 选择病害所在桩号的父控件
    private LinearLayout layoutOtherPos;
    private EditText editOtherPos;          //输入其他位置信息
    private EditText mEtDec;//发现病害的描述
    private TextView mTvAudio;
    private ImageView mIvAudio;
    /**
     * Rebuilt on each submit from picList without its trailing "head" slot, then sent as JSON.
     */
    private List<String> upLoadImagList = new ArrayList<>();
    private Uri mAudioPath;
    private String mAudioTime;
    private String audioUrl;
    /**
     * Uploaded image URLs, kept position-for-position with localPicList so a display index can be
     * used to find the URL to delete.
     */
    private List<String> picList = new ArrayList<>();//图片信息
    private RecyclerView picRecyclerView;
    private PlanApplyImgAdapter mPicAdapter;
    private String mLength;//病害的长
    private String mWidth;//病害的宽度
    private String mHeight;//病害的高度
    private String mCount;//病害的个数
    private List<TypeInfo> mTypeInfoList = new ArrayList<>();
    private List<PileNOInfo> mPileNoList = new ArrayList<>();
    private String mTypeInfoId = "";
    private String mTypeInfoKey = "";
    private String mTypeInfoValue = "";
    private String diseasePileNOId = "";          // 所选的桩号id
    private String checkId = "";//巡检的checkId
    //补充病害页面的控件
    private View mInitView;
    private ViewGroup mRootView;
    private ScrollView mScrollView;
    private UserLogic userLogic;
    private CapturePhotoHelper photoHelper;
    /**
     * Position handed to deleteImage; read again when the delete reply arrives so the same slot is
     * removed from both picture lists.
     */
    private int deleteImageIndex = -1;
    private TextView mTvSize;//病害的大小
    private DiseaseLogic mDiseaseLogic;
    private int oldDiseaseCount = 0;
    private DictionaryLogic dictionaryLogic;
    private Gson gson = new Gson();
    /**
     * Entries the picture adapter displays: local compressed paths, server URLs and the "head" add
     * slot.
     */
    private List<String> localPicList = new ArrayList<>();
    private String currentRoadId = "";
    /**
     * Record being completed, read from the "to_complete_disease" argument; its id identifies the
     * record on submit.
     */
    private DiseaseInfo temporaryDiseaseInfo;
    private TextView mTvDate;//日期
    private RepairLogic repairLogic;
    private String mDetailInfo;  //传进来的病害详情
    private TextView mTvUser;//上报人
    private String selectDiseasePosId = "";
    private TextView mTvPart;//所属的部位
    private TextView mTvType;//病害的类型
    private TextView mTvPileNo;//桩号
    private TextView mTvDamageLevel;//损害程度
    private TextView mTvUrgencyLevel;//紧急程度
    private TextView mTvMaintenanceMeasure;//保养措施
    private TextView mTvDiseaseUnit;//病害单位
    private Handler mHandler = new Handler();

    /**
     * Handles replies to requests started in this fragment, switching on the request id that
     * started them; each case first hides the progress shown when its request was sent.
     */
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getDictionaryTypeList:
            case R.id.getDiseaseTypeList:
                hideProgress();
                getDictionaryList(msg);
                break;
            case R.id.deleteImage:
                hideProgress();
                if (checkResponse(msg)) {
                    // The confirmed delete removes the slot from both lists; if the list drops
                    // below the limit and has no add slot, "head" is appended. Example: four
                    // photos, delete index 1, three remain, so "head" is added and the grid shows
                    // four cells again.
                    localPicList.remove(deleteImageIndex);
                    picList.remove(deleteImageIndex);
                    if (localPicList.size() < photoCount) {
                        if (!localPicList.contains("head")) {
                            localPicList.add("head");
                        }
                    }
                    //保持已上传图片列表与本地列表的位置一致
                    if (picList.size() < photoCount && !picList.contains("head")) {
                        picList.add("head");
                    }
                    // The adapter is handed localPicList again and refreshed so the grid matches
                    // the trimmed list.
                    mPicAdapter.setDataSource(localPicList);
                    mPicAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(msg)) {
                    // The returned URL and duration replace the current voice values and are what
                    // submit sends.
                    InfoResult<VoiceInfo> voiceInfoInfoResult = (InfoResult) msg.obj;
                    audioUrl = voiceInfoInfoResult.getData().getVoiceURL();
                    mAudioTime = voiceInfoInfoResult.getData().getVoiceTime();
                    ListUtil.getInstance().setResetVoiceInfo(voiceInfoInfoResult.getData());
                }
                break;
            case R.id.uploadimage:
                hideProgress();
                getImgList(msg);
                break;
            case R.id.pileNOByUserLocation:
                hideProgress();
                if (checkResponse(msg)) {
                    // The chosen road's pile numbers fill the pile dialog, and the first one is
                    // shown. An empty list clears the shown pile number.
                    mPileNoList = ((InfoResult<List<PileNOInfo>>) msg.obj).getData();
                    if (mPileNoList != null && mPileNoList.size() > 0) {
                        setToPileView(mPileNoList.get(0));
                    } else {
                        setToPileView(null);
                    }
                }
                break;
            case R.id.submitDisease:
            case R.id.submitStatusDisease:
                hideProgress();
                if (checkResponse(msg)) {
                    // The result is only returned when the activity holds a non-empty check id;
                    // otherwise the fragment stays open after a successful submit.
                    String mCheckId = mContext.mCheckId;
                    if (!TextUtils.isEmpty(mCheckId)) {
                        //返回到上一个界面
                        Intent intent = new Intent();
                        intent.putExtra("checkId", mCheckId);
                        // The caller receives the check id and a diseaseOrProblemType of 2
                        // together with RESULT_OK.
                        intent.putExtra("diseaseOrProblemType", 2);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    }
                }
                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be CompleteTemporaryDiseaseActivity, since its check id, contract, source
        // and coordinate fields are read later; any other host fails this cast.
        mContext = (CompleteTemporaryDiseaseActivity) activity;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_temporary_disease_layout, container, false);
        mInitView = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so dictionary picks reach
        // onDictionaryTypeEvent only while the fragment exists.
        EventBus.getDefault().register(this);
        // The logic objects are registered before the form is filled, because later clicks and
        // setDetailInfo depend on them and on the views found by initDetailView.
        mDiseaseLogic = registLogic(new DiseaseLogic(this, getActivity()));
        userLogic = registLogic(new UserLogic(this, getActivity()));
        dictionaryLogic = registLogic(new DictionaryLogic(this, getActivity()));
        repairLogic = registLogic(new RepairLogic(this, getActivity()));
        checkId = mContext.mCheckId;
        currentContract = mContext.contractInfo;
        initDetailView(view);
        isAudioPermissions();
        // Runs after initDetailView because it needs the audio text, audio icon, root view and
        // description field found there.
        initAudioRecordManager(mTvAudio, mIvAudio, mRootView, mEtDec);
        setListener(mScrollView);
        Bundle bundle = getArguments();
        // setDetailInfo runs only when the argument holds a DiseaseInfo; without one the form
        // stays empty, including the date row.
        temporaryDiseaseInfo = (DiseaseInfo) bundle.getSerializable("to_complete_disease");
        if (temporaryDiseaseInfo != null) {
            setDetailInfo();
        }
    }

    /**
     * Finds the form views and wires every selectable row to this fragment, so onClick dispatches
     * by view id; the picture grid uses four columns and an adapter bound to localPicList, which
     * is still empty here.
     */
    private void initDetailView(View view) {
        mRootView = (ViewGroup) view.findViewById(R.id.ll_root_view);
        mTvSize = (TextView) view.findViewById(R.id.tv_size);
        mTvUser = (TextView) view.findViewById(R.id.tv_deal_user);
        view.findViewById(R.id.rl_size).setOnClickListener(this);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        mScrollView = (ScrollView) view.findViewById(R.id.plan_scrollview);
        mEtDec = (EditText) view.findViewById(R.id.old_disease_content);
        mTvAudio = (TextView) view.findViewById(R.id.old_disease_audio_text);
        mIvAudio = (ImageView) view.findViewById(R.id.old_disease_audio_img);
        mTvAudio.setOnClickListener(this);
        mEtDec.setOnTouchListener(this);
        mTvNum = (TextView) view.findViewById(R.id.tv_no);
        mTvRoad = (TextView) view.findViewById(R.id.contract_serial_number_text);
        mTvLocation = (TextView) view.findViewById(R.id.patrol_type_text);
        mTvDirection = (TextView) view.findViewById(R.id.tv_direction);
        mTvPart = (TextView) view.findViewById(R.id.tv_road);
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mTvPileNo = (TextView) view.findViewById(R.id.tv_pile_No);
        mTvDamageLevel = (TextView) view.findViewById(R.id.tv_damage);
        mTvUrgencyLevel = (TextView) view.findViewById(R.id.tv_dangerous_type);
        mTvMaintenanceMeasure = (TextView) view.findViewById(R.id.tv_maintenance_measure);
        mTvDiseaseUnit = (TextView) view.findViewById(R.id.tv_disease_unit);

        TextView tv_disease_status = (TextView) view.findViewById(R.id.tv_disease_status);
        // The status row always shows the "待完善" state on this screen.
        tv_disease_status.setText("待完善");//设置病害的状态为待完善


        view.findViewById(R.id.rl_serial_number).setOnClickListener(this);
        view.findViewById(R.id.rl_location).setOnClickListener(this);
        view.findViewById(R.id.rl_pile_No).setOnClickListener(this);
        view.findViewById(R.id.rl_direction).setOnClickListener(this);
        view.findViewById(R.id.rl_urgency_level).setOnClickListener(this);
        view.findViewById(R.id.rl_ground).setOnClickListener(this);
        view.findViewById(R.id.rl_damage_level).setOnClickListener(this);
        view.findViewById(R.id.rl_type).setOnClickListener(this);
        view.findViewById(R.id.rl_maintenance_measure).setOnClickListener(this);
        view.findViewById(R.id.rl_disease_unit).setOnClickListener(this);

        layoutPileNo = (RelativeLayout) view.findViewById(R.id.rl_pile_No);
        layoutOtherPos = (LinearLayout) view.findViewById(R.id.layout_other);
        editOtherPos = (EditText) view.findViewById(R.id.edit_other_position);

        picRecyclerView = (RecyclerView) view.findViewById(R.id.rv_upload);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        picRecyclerView.setLayoutManager(manager);
        mPicAdapter = new PlanApplyImgAdapter(mContext, localPicList, R.layout.credentials_pic_item);
        mPicAdapter.setOnItemClickListener(this);
        picRecyclerView.setAdapter(mPicAdapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.old_disease_content:
                if (canVerticalScroll(mEtDec)) {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Compares the text layout height with the visible height minus padding. Example: content 500
     * px, visible 300 px, difference 200, scrollY 0 gives true since 0 < 199; content 200 px in a
     * 300 px box gives a difference of -100, and scrollY 0 gives false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值为可滚动高度
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;

        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Fills the form from temporaryDiseaseInfo: the date row gets the current time as "yyyy-MM-dd
     * HH:mm", and each dictionary value goes to a view's text while its key goes to the view's
     * tag, since submit reads the tags as ids and the texts only for the required checks.
     */
    private void setDetailInfo() {
        SimpleDateFormat sdformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = sdformatter.format(curDate);
        mTvDate.setText(str);
        if (temporaryDiseaseInfo != null) {
            RoadInfo roadInfo = temporaryDiseaseInfo.getDiseaseRoad();
            UserInfo collectorInfo = temporaryDiseaseInfo.getDiseaseCollector();
            TypeInfo diseaseDirection = temporaryDiseaseInfo.getDiseaseDirection();
            TypeInfo diseaseLocation = temporaryDiseaseInfo.getDiseaseLocation();
            PileNOInfo pileNOInfo = temporaryDiseaseInfo.getDiseasePileNO();
            TypeInfo disPartInfo = temporaryDiseaseInfo.getDiseasePart();
            TypeInfo diseaseType = temporaryDiseaseInfo.getDiseaseType();
            TypeInfo damage = temporaryDiseaseInfo.getDamageLevel();
            TypeInfo urgency = temporaryDiseaseInfo.getUrgency();
            TypeInfo measuresDic = temporaryDiseaseInfo.getMeasuresDic();
            TypeInfo unitDic = temporaryDiseaseInfo.getUnitDic();

            //设置病害所在的路线
            if (roadInfo != null) {
                mTvRoad.setText(roadInfo.getRoadName());
                // The road id kept in the tag becomes currentRoadId at submit.
                mTvRoad.setTag(roadInfo.getRoadId());
            }
            //设置病害的编号
            mTvNum.setText(temporaryDiseaseInfo.getDiseaseNO());
            //设置病害的方向
            if (diseaseDirection != null) {
                mTvDirection.setText(diseaseDirection.getTypeValue());
                mTvDirection.setTag(diseaseDirection.getTypeKey());
            }
            //设置病害的位置
            if (diseaseLocation != null) {
                mTvLocation.setText(diseaseLocation.getTypeValue());
                mTvLocation.setTag(diseaseLocation.getTypeKey());
            }
            //设置病害的桩号
            if (pileNOInfo != null) {
                mTvPileNo.setText(pileNOInfo.getPileNOName());
                mTvPileNo.setTag(pileNOInfo.getPileNOId());
            }

            //设置其他位置信息
            editOtherPos.setText(temporaryDiseaseInfo.getRamp());
            // Puts the cursor at the end of the other-position text; a null ramp gives position 0.
            editOtherPos.setSelection(temporaryDiseaseInfo.getRamp() == null ? 0 : temporaryDiseaseInfo.getRamp().length());

            //设置病害的部位
            if (disPartInfo != null) {
                mTvPart.setText(disPartInfo.getTypeValue());
                mTvPart.setTag(disPartInfo.getTypeKey());
                // Kept so the disease-type picker can load the types for this part without the
                // part being picked again.
                selectDiseasePosId = disPartInfo.getTypeKey();
            }
            //设置病害的类型
            if (diseaseType != null) {
                mTvType.setText(diseaseType.getTypeValue());
                mTvType.setTag(diseaseType.getTypeKey());
            }
            //设置损害程度
            if (damage != null) {
                mTvDamageLevel.setText(damage.getTypeValue());
                mTvDamageLevel.setTag(damage.getTypeKey());
            }
            //设置紧急程度
            if (urgency != null) {
                mTvUrgencyLevel.setText(urgency.getTypeValue());
                mTvUrgencyLevel.setTag(urgency.getTypeKey());
            }
            //设置保养措施
            if (measuresDic != null) {
                mTvMaintenanceMeasure.setText(measuresDic.getTypeValue());
                mTvMaintenanceMeasure.setTag(measuresDic.getTypeKey());
            }
            //设置病害单位
            if (unitDic != null) {
                mTvDiseaseUnit.setText(unitDic.getTypeValue());
                mTvDiseaseUnit.setTag(unitDic.getTypeKey());
            }
            //设置上报人
            if (collectorInfo != null) {
                // A collector with an empty name falls back to the logged-in user's name; with no
                // collector at all the reporter row stays blank.
                if (!StringUtil.isEmpty(collectorInfo.getUserName())) {
                    mTvUser.setText(collectorInfo.getUserName());
                } else {
                    if (MyDroid.getsInstance().getUserInfo() != null) {
                        mTvUser.setText(MyDroid.getsInstance().getUserInfo().getUserName());
                    }
                }
            }
            //设置病害的描述
            mEtDec.setText(temporaryDiseaseInfo.getDiseaseDes());
            //设置病害的大小数量
            mLength = temporaryDiseaseInfo.getDiseaseLength();
            mWidth = temporaryDiseaseInfo.getDiseaseWidth();
            mHeight = temporaryDiseaseInfo.getDiseaseHeight();
            mCount = temporaryDiseaseInfo.getDiseaseCount();
            // Chooses the size format: length and count both set gives the full string, empty
            // length gives the count-only string, otherwise the size-only string. Example: length
            // "2" and count "" give the size-only text; length "" and count "3" give the
            // count-only text.
            if (!TextUtils.isEmpty(mLength) && !TextUtils.isEmpty(mCount)) {
                mTvSize.setText(getString(R.string.find_status_disease_sizeandcount, mLength, mWidth, mHeight, mCount));
            } else if (TextUtils.isEmpty(mLength)) {
                mTvSize.setText(getString(R.string.find_status_disease_only_count, mCount));
            } else {
                mTvSize.setText(getString(R.string.find_status_disease_only_size, mLength, mWidth, mHeight));
            }
            //设置病害的图片
            picList.clear();
            // Both lists receive the stored image URLs so they start aligned; with fewer than 4
            // images each also gets a trailing "head" slot, which the grid shows as the add cell.
            picList.addAll(temporaryDiseaseInfo.getdImageList());
            localPicList.addAll(picList);
            if (picList.size() < 4) {
                picList.add("head");
                localPicList.add("head");
            }
            // The adapter normally exists from initDetailView, so the else branch just rebinds and
            // refreshes it.
            if (mPicAdapter == null) {
                mPicAdapter = new PlanApplyImgAdapter(mContext, localPicList, R.layout.credentials_pic_item);
                mPicAdapter.setOnItemClickListener(this);
                picRecyclerView.setAdapter(mPicAdapter);
            } else {
                mPicAdapter.setDataSource(localPicList);
                mPicAdapter.notifyDataSetChanged();
            }
            //设置语音信息
            if (temporaryDiseaseInfo.getDiseaseVoice() != null && !TextUtils.isEmpty(temporaryDiseaseInfo.getDiseaseVoice().getVoiceURL())) {
                audioUrl = temporaryDiseaseInfo.getDiseaseVoice().getVoiceURL();
                mAudioTime = temporaryDiseaseInfo.getDiseaseVoice().getVoiceTime();
                setVoiceUrl(audioUrl, mAudioTime);
                ListUtil.getInstance().setVoiceInfo(temporaryDiseaseInfo.getDiseaseVoice());
                mTvAudio.setText("重新录入");
                mTvAudio.setTextColor(getResources().getColor(R.color.main_blue));
                mIvAudio.setImageResource(R.mipmap.play_audio);
            }
        }
    }


    @Override
    public void onItemClick(View v, int position) {
        if (v == null)
            return;
        switch (v.getId()) {
            case R.id.select_pic:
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
                    // The preview gets a copy without "head" entries; the tapped position is
                    // passed unchanged, which fits because "head" is always appended last.
                    List<String> photoList = new ArrayList<>();
                    photoList.addAll(localPicList);
                    for (int i = 0; i < photoList.size(); i++) {
                        if (photoList.get(i).equals("head")) {
                            photoList.remove(i);
                        }
                    }

                    PicturePreviewActivity.actionStart(mContext, photoList, position);
                }
                break;
            case R.id.delect_pic:
                if (picList != null && picList.size() > 0) {
                    // Stored so the delete reply can remove this position from both lists only
                    // after the server confirms.
                    this.deleteImageIndex = position;
                    showProgress("正在删除图片...");
                    userLogic.deleteImage(picList.get(position));
                }
                break;
        }
    }

    /**
     * Opens the camera or album choice in an AlertDialog whose content view is set after show(),
     * with the window width set to 90% of the screen, e.g. 1080 px gives 972 px.
     */
    public void showDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);
        Button button1 = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button button2 = (Button) dialog.findViewById(R.id.dialog_xiangce);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // The camera button passes a fixed count of 1.
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // The album count is the number of free slots; localPicList counts the "head"
                // cell, so with 2 photos plus "head" (size 3) the count is 4 + 1 - 3 = 2, and with
                // 3 photos plus "head" it is 1.
                if (photoCount == localPicList.size() && localPicList.contains("head")) {
                    photoHelper.onClick(getTakePhoto(), true, 0, 1, false);
                } else {
                    photoHelper.onClick(getTakePhoto(), true, 0, photoCount + 1 - localPicList.size(), false);
                }
            }
        });
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        List<String> photoList = new ArrayList<>();
        // Drops the last entry, which is the "head" add slot.
        localPicList.remove(localPicList.size() - 1);
        for (int i = 0; i < images.size(); i++) {
            // A full list loses its last entry before each new path is added, so the list never
            // holds more than photoCount entries.
            if (localPicList.size() == photoCount) {
                localPicList.remove(photoCount - 1);
            }
            photoList.add(images.get(i).getCompressPath());
            localPicList.add(images.get(i).getCompressPath());

        }
        if (localPicList.size() < photoCount) {
            localPicList.add("head");
        }
        showProgress(getString(R.string.loading_text));
        userLogic.upLoadImage(photoList);
    }

    /**
     * Inserts each returned URL before picList's trailing "head" so URL positions track
     * localPicList. Example: [u1, head] with [u2, u3] becomes [u1, u2, head] then [u1, u2, u3,
     * head]; a picList already at the limit has its last entry replaced and the loop stops.
     */
    public void getImgList(Message msg) {
        if (checkResponse(msg)) {
            InfoResult<PicInfo> infoResult = (InfoResult<PicInfo>) msg.obj;
            List<String> imgLoadList = infoResult.getData().getImageURL();
            for (int k = 0; k < imgLoadList.size(); k++) {
                if (picList.size() == photoCount) {
                    picList.remove(photoCount - 1);
                    picList.add(imgLoadList.get(k));
                    break;
                } else {
                    picList.add(picList.size() - 1, imgLoadList.get(k));
                }
            }
            if (mPicAdapter == null) {
                mPicAdapter = new PlanApplyImgAdapter(mContext, localPicList, R.layout.credentials_pic_item);
                mPicAdapter.setOnItemClickListener(this);
                picRecyclerView.setAdapter(mPicAdapter);
            } else {
                mPicAdapter.setDataSource(localPicList);
                mPicAdapter.notifyDataSetChanged();
            }
        } else {
            //上传失败时，本地列表恢复为与已上传图片列表一致
            localPicList.clear();
            localPicList.addAll(picList);
            mPicAdapter.setDataSource(localPicList);
            mPicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        switch (v.getId()) {
            case R.id.old_disease_audio_text:
                // Leaving the "重新录入" state clears the URL and duration, so submit will not send
                // the old voice and then needs description text instead.
                if (mTvAudio.getText().toString().equals("重新录入")) {
                    mTvAudio.setTextColor(getResources().getColor(R.color.main_text_black));
                    mTvAudio.setText("按住说话");
                    mIvAudio.setImageResource(R.mipmap.audio);
                    mAudioTime = "";
                    audioUrl = "";
                }
                break;
            case R.id.rl_size://病害的大小
                // The size dialog opens with the current values; its callback stores them and
                // formats the row with the same three-way rule as setDetailInfo.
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
            case R.id.rl_serial_number://所属的路线
                showLoadDoialog();
                break;
            case R.id.rl_location://位置
                // mDataType is set before the request because both the reply's dialog title and
                // the later EventBus pick are routed by it.
                mDataType = 4;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_pile_No:
                ListUtil.getInstance().setPileNoList(mPileNoList);
                showPileNoDialog();
                break;
            case R.id.rl_direction://方向明细
                mDataType = 5;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_ground://部位
                // Parts come from the disease-type list for a fixed group key; mDataType 10 sends
                // the pick to the part row and clears the type row.
                mDataType = 10;
                selectDiseaseType("BHBW");
                break;
            case R.id.rl_damage_level://损害程度
                mDataType = 11;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_urgency_level://紧急程度
                mDataType = 12;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_type://病害类型
                // A type needs a part first, because the type list is loaded with the selected
                // part's key.
                if (TextUtils.isEmpty(mTvPart.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_part));
                    return;
                }
                mDataType = 3;
                selectDiseaseType(selectDiseasePosId);
                break;
            case R.id.rl_maintenance_measure:// 保养措施
                mDataType = 17;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_disease_unit:// 病害单位
                mDataType = 18;
                selectDictionaryType(mDataType);
                break;
            case R.id.tv_submit:
                //上传参数
                upLoadImagList.clear();
                upLoadImagList.addAll(picList);
                if (picList.contains("head")) {
                    upLoadImagList.remove(upLoadImagList.size() - 1);
                }
                //所属的路线id
                currentRoadId = (String) mTvRoad.getTag();
                String directionId = (String) mTvDirection.getTag();
                String locationId = (String) mTvLocation.getTag();
                String diseasePos = (String) mTvType.getTag();
                String pavementType = (String) mTvPart.getTag();
                String dangerType = (String) mTvUrgencyLevel.getTag();
                String damageType = (String) mTvDamageLevel.getTag();
                String maintenanceMeasure = (String) mTvMaintenanceMeasure.getTag();
                String diseaseUnit = (String) mTvDiseaseUnit.getTag();

                //获取病害的描述
                String diseaseDec = mEtDec.getText().toString();
                String otherSite = editOtherPos.getText().toString();
                // pileFlag is "1" when no other-position text is given and "0" when it is.
                String pileFlag = TextUtils.isEmpty(otherSite) ? "1" : "0";
                String mCheckId = mContext.mCheckId;
                // Checks run in this order; the first empty field shows its toast and nothing is
                // sent.
                if (TextUtils.isEmpty(mTvRoad.getText().toString())) {
                    showToast(getResources().getString(R.string.patrol_entry_select_contract_road_error));
                } else if (TextUtils.isEmpty(mTvDirection.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_direction));
                } else if (TextUtils.isEmpty(mTvLocation.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_location));
                } else if (TextUtils.isEmpty(mTvPileNo.getText().toString()) && TextUtils.isEmpty(editOtherPos.getText().toString())) {
                    showToast("请选择桩号或输入其他位置信息");
                } else if (TextUtils.isEmpty(mTvPart.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_part));
                } else if (TextUtils.isEmpty(mTvType.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_type));
                } else if ((TextUtils.isEmpty(mLength) || TextUtils.isEmpty(mWidth) || TextUtils.isEmpty(mHeight)) && TextUtils.isEmpty(mCount)) {
                    //长宽高需全部填写，或者填写个数
                    showToast(getResources().getString(R.string.please_select_size));
                } else if (TextUtils.isEmpty(mTvDamageLevel.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_damage_level));
                } else if (TextUtils.isEmpty(mTvUrgencyLevel.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_urgency));
                } else if (TextUtils.isEmpty(mTvMaintenanceMeasure.getText().toString())) {
                    showToast("请选择保养措施");
                } else if (TextUtils.isEmpty(mTvDiseaseUnit.getText().toString())) {
                    showToast("请选择病害单位");
                } else if (TextUtils.isEmpty(diseaseDec) && TextUtils.isEmpty(audioUrl)) {
                    showToast(getResources().getString(R.string.desc_null));
                } else {
                    // sendLevel stays empty when opened from the center and is "identification"
                    // otherwise.
                    String sendLevel = "";
                    if (mContext.isFromCenter) {
                    } else {
                        sendLevel = "identification";
                    }
                    String longitude;
                    String latitude;
                    // From the center the activity's coordinates are sent; otherwise the app's
                    // current location is used.
                    if (mContext.isFromCenter) {
                        longitude = mContext.longitude;
                        latitude = mContext.latitude;
                    } else {
                        longitude = String.valueOf(MyDroid.getsInstance().getLongitude());
                        latitude = String.valueOf(MyDroid.getsInstance().getLatitude());
                    }
                    showProgress(getString(R.string.now_submit));
                    // The source decides the call: TRAJECTORY_CHECK uses submitStatusDisease and
                    // TRAJECTORY_PATROL uses submitDisease, with identical arguments; the record
                    // id is getDisMId from the center, otherwise getDiseaseId as a string.
                    if (mContext.mFromWhere == Constants.TRAJECTORY_CHECK) {
                        mDiseaseLogic.submitStatusDisease(
                                0, mCheckId, mContext.isFromCenter ? temporaryDiseaseInfo.getDisMId() : String.valueOf(temporaryDiseaseInfo.getDiseaseId()),
                                gson.toJson(upLoadImagList),
                                diseasePos,
                                mTvPileNo.getText().toString(),
                                currentRoadId,
                                mTvRoad.getText().toString(),
                                directionId,
                                locationId,
                                pavementType,
                                damageType,
                                dangerType,
                                mLength,
                                mWidth,
                                mHeight,
                                mCount,
                                diseaseDec,
                                audioUrl,
                                mAudioTime,
                                longitude,
                                latitude,
                                otherSite,
                                pileFlag,
                                sendLevel,
                                maintenanceMeasure,
                                diseaseUnit
                        );
                    } else if (mContext.mFromWhere == Constants.TRAJECTORY_PATROL) {
                        mDiseaseLogic.submitDisease(
                                0, mCheckId, mContext.isFromCenter ? temporaryDiseaseInfo.getDisMId() : String.valueOf(temporaryDiseaseInfo.getDiseaseId()),
                                gson.toJson(upLoadImagList),
                                diseasePos,
                                mTvPileNo.getText().toString(),
                                currentRoadId,
                                mTvRoad.getText().toString(),
                                directionId,
                                locationId,
                                pavementType,
                                damageType,
                                dangerType,
                                mLength,
                                mWidth,
                                mHeight,
                                mCount,
                                diseaseDec,
                                audioUrl,
                                mAudioTime,
                                longitude,
                                latitude,
                                otherSite,
                                pileFlag,
                                sendLevel,
                                maintenanceMeasure,
                                diseaseUnit
                        );
                    }
                }
                break;

        }
    }

    /**
     * Lists the pile numbers from the last pileNOByUserLocation reply; the choice comes back
     * through onPileNoOnItemClick.
     */
    private void showPileNoDialog() {
        SelectPileNoDialog dialog = new SelectPileNoDialog(mContext, mPileNoList);
        dialog.setOnPileNoItemClick(this);
        dialog.show();
    }


    public void showLoadDoialog() {
        // A contract without a road list shows a toast instead of the dialog.
        if (currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        // The dialog is sized to screen width minus 100 px and 3/5 of screen height, e.g. 1920 px
        // gives 1152 px; its pick returns through onRoadItemClick tagged "9".
        RoadListDialog roadListDialog = new RoadListDialog(getActivity(), "9", currentContract.getRoadList());
        roadListDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(getActivity()) - 100;
        roadListDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(getActivity()) * 3 / 5;
        roadListDialog.setOnRoadItemClick(this);
        roadListDialog.show();
    }

    /**
     * Shows the disease dialog when allDiseaseList has entries; otherwise requests the dictionary
     * list for the given type, whose reply goes through onResponse to getDictionaryList and then
     * showTypeInfoDialog.
     */
    private void selectDictionaryType(int dataType) {
        try {
            if (allDiseaseList.size() > 0) {
                showDiseaseDialog();
            } else {
                showProgress(mContext.getResources().getString(R.string.page_loading));
                dictionaryLogic.getDictionaryTypeList(dataType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the disease-type list for a group key; the reply takes the same getDictionaryList
     * path as other dictionary lists.
     */
    private void selectDiseaseType(String groupKey) {
        try {
            showProgress(mContext.getResources().getString(R.string.page_loading));
            //获取病害的类型信息
            dictionaryLogic.getDiseaseTypeList(groupKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On a good reply with non-null data, the list replaces mTypeInfoList and opens the picker;
     * null data opens nothing.
     */
    private void getDictionaryList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult<List<TypeInfo>> typeInfoListInfoResult = (InfoResult<List<TypeInfo>>) msg.obj;
                if (typeInfoListInfoResult.getData() != null) {
                    mTypeInfoList = typeInfoListInfoResult.getData();
                    showTypeInfoDialog(mTypeInfoList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog title comes from switchTypeName(mDataType), and its height is 2/5 of the screen.
     */
    public void showTypeInfoDialog(List<TypeInfo> TypeInfoList) {
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(mContext, String.valueOf(mDataType), switchTypeName(mDataType), TypeInfoList);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(mContext) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(mContext) * 2 / 5;
        dialog.show();
    }

    public void showDiseaseDialog() {
        DiseaseSelectDialog disDialog = new DiseaseSelectDialog(mContext, "2", allDiseaseList);
        disDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(mContext) - 100;
        disDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(mContext) * 3 / 5;
        disDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDictionaryTypeEvent(DictionaryTypeEvent event) {
        TypeInfo typeInfo = event.getData();
        if (typeInfo != null) {
            mTypeInfoId = typeInfo.getTypeId();
            mTypeInfoKey = typeInfo.getTypeKey();
            mTypeInfoValue = typeInfo.getTypeValue();
            switch (mDataType) {
                case 4:
                    mTvLocation.setText(mTypeInfoValue);
                    mTvLocation.setTag(mTypeInfoKey);
                    break;
                case 5:
                    mTvDirection.setText(mTypeInfoValue);
                    mTvDirection.setTag(mTypeInfoKey);
                    break;
                case 10:
                    selectDiseasePosId = mTypeInfoKey;
                    mTvPart.setText(mTypeInfoValue);
                    mTvPart.setTag(mTypeInfoKey);
                    mTvType.setText("");
                    mTvType.setTag("");
                    break;
                case 3:
                    mTvType.setText(mTypeInfoValue);
                    mTvType.setTag(mTypeInfoKey);
                    break;
                case 11:
                    mTvDamageLevel.setText(mTypeInfoValue);
                    mTvDamageLevel.setTag(mTypeInfoKey);
                    break;
                case 12:
                    mTvUrgencyLevel.setText(mTypeInfoValue);
                    mTvUrgencyLevel.setTag(mTypeInfoKey);
                    break;
                case 17:
                    mTvMaintenanceMeasure.setText(mTypeInfoValue);
                    mTvMaintenanceMeasure.setTag(mTypeInfoKey);
                    break;
                case 18:
                    mTvDiseaseUnit.setText(mTypeInfoValue);
                    mTvDiseaseUnit.setTag(mTypeInfoKey);
                    break;
            }
        }


    }

    /**
     * Loads pile numbers for the chosen road near the current map position; without a road it only
     * shows a toast, and without a contract the contract id is sent empty.
     */
    private void selectPileNo() {
        if (TextUtils.isEmpty(currentRoadId)) {
            showToast(getResources().getString(R.string.patrol_entry_select_contract_road_error));
            return;
        }
        String conId = "";
        if (currentContract != null) {
            conId = currentContract.getContractId();
        }
        showProgress(mContext.getResources().getString(R.string.page_loading));

        repairLogic.pileNOByUserLocation(conId, currentRoadId,
                String.valueOf(MapLocationManager.getInstance().getCurLongitude()), String.valueOf(MapLocationManager.getInstance().getCurLatitude()));
    }

    /**
     * Titles for the dictionary dialog; codes other than 3, 10, 11 and 12 give an empty title.
     */
    public String switchTypeName(int typeCode) {
        String typeName = "";
        switch (typeCode) {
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
        }

        return typeName;
    }

    @Override
    public void onRoadItemClick(String dataType, int position) {
        if ("9".equals(dataType)) {
            RoadInfo roadInfo = currentContract.getRoadList().get(position);
            currentRoadId = roadInfo.getRoadId();
            mTvRoad.setText(roadInfo.getRoadName());
            mTvRoad.setTag(currentRoadId);
            selectPileNo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPileNoOnItemClick(PileNOInfo pileInfo) {
        setToPileView(pileInfo);
    }

    /**
     * 界面显示桩号
     */
    private void setToPileView(PileNOInfo pileInfo) {
        if (pileInfo == null || StringUtil.isEmpty(pileInfo.getPileNOName())) {
            mTvPileNo.setText("");
            return;
        }

        mTvPileNo.setText(pileInfo.getPileNOName());
        diseasePileNOId = pileInfo.getPileNOId();
        mTvPileNo.setTag(diseasePileNOId);
    }

}
