/*
 * Collects one road-disease record inside FindStateActivity and sends it to the server as a full
 * submission or as a temporary save. Picker rows request a dictionary list, show it in a dialog,
 * and receive the chosen item back as a DictionaryTypeEvent; the shared mDataType field decides
 * which row the choice fills. Each picker row keeps the display text in its TextView and the
 * dictionary key in the view tag, and submission reads the tags. Photos are kept in two
 * index-aligned lists, local paths for display and server URLs for submission, each ending in a
 * "head" add-button placeholder while there is room. Every server reply arrives in onResponse,
 * keyed by the request id, and is routed to the matching handler.
 */
package com.alvivik.highwaypatrol.ui.check.fragmnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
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
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioFragment;
import com.alvivik.highwaypatrol.ui.check.activity.FindStateActivity;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.PlanApplyImgAdapter;
import com.alvivik.highwaypatrol.ui.view.BounceScrollView;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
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
 * @describe 新增病害页面
 */

public class NewDamageFragment extends BasicAudioFragment implements View.OnClickListener, OnItemClickListener,
        SelectPileNoDialog.OnPileNoItemClick, View.OnTouchListener, RoadListDialog.OnRoadItemClick {

    //根布局
    private View mRootView;
    //录音布局
    private View mAudioView;
    //滚动条
    private BounceScrollView mScrollView;
    //录音标识
    boolean isAudioRecord = false;
    //图片适配器
    private PlanApplyImgAdapter adapter;
    //拍照帮助类
    private CapturePhotoHelper photoHelper;
    //选择的图片
    private List<String> picList = new ArrayList<>();
    //存储待上传的图片URL列表(去除"head"后的图片)
    private List<String> mUploadList = new ArrayList<>();
    //当前合同所有路线
    private List<RoadInfo> mRoadList = new ArrayList<>();
    //建立所在的容器
    private FindStateActivity mContext;
    //图片列表
    private RecyclerView planAttachmentImgList;
    //最多加载图片数量
    private int photoCount = 4;
    //录音地址
    private Uri mAudioPath;
    //录音时长
    private String mAudioTime = "";
    //上传服务器的的音频返回值
    private String audioUrl = "";
    //编辑框
    private EditText mEtDesc;
    //录音控件的图标
    private ImageView mIvAudio;
    //位置
    private TextView mTvLocation;
    //长宽高规格
    private TextView mTvSize;
    //编号
    private TextView noTv;
    //入口界面传过来的该合同下第一条路线的名字
    private TextView mTvRoad;
    //方向
    private TextView mTvDirection;
    //部位
    private TextView mTvPart;
    //日期
    private TextView mTvDate;
    //录音控件的文字按钮
    private TextView mTvAudio;
    //病害类型
    private TextView mTvType;
    //处理人员（当前处理人员）
    private TextView mTvUser;
    //损害程度
    private TextView mTvDamageLevel;
    //紧急程度
    private TextView mTvUrgencyLevel;
    //保养措施
    private TextView mTvMaintenanceMeasure;
    //病害单位
    private TextView mTvDiseaseUnit;
    //桩号
    private TextView mTvPileNo;
    //定义业务类
    private DiseaseLogic mDiseaseLogic;
    /**
     * Each of these logic objects is created through registLogic in initData, so none may be used
     * before onViewCreated has run initData.
     */
    private UserLogic userLogic;
    private DictionaryLogic dictionaryLogic;
    private RepairLogic repairLogic;
    //当前选择的合同信息
    private ContractInfo currentContract;
    //当前选择的路线ID
    private String currentRoadId = "";
    //当前桩号ID
    private String diseasePileNOId = "";
    //长、宽、高
    private String mLength, mWidth, mHeight;
    //数量
    private String mCount;
    //数据类型
    private int mDataType;
    //类型ID(类型Id)
    private String mTypeInfoId = "";
    //类型key(字典表code)
    private String mTypeInfoKey = "";
    //类型value(名称)
    private String mTypeInfoValue = "";
    //病害部位ID
    private String selectDiseasePosId = "";
    //所有病害
    private List<DiseaseInfo> allDiseaseList = new ArrayList<>();
    //字典类型列表
    private List<TypeInfo> mTypeInfoList = new ArrayList<>();
    //桩号列表
    private List<PileNOInfo> mPileNoList = new ArrayList<>();

    /**
     * The pile-number row and the other-position input are alternatives: validation accepts a
     * record if either one holds text.
     */
    private RelativeLayout layoutPileNo;//桩号布局
    private LinearLayout layoutOtherPos;//其他位置布局
    private EditText editOtherPos;//其他位置编辑框

    //要删除的图片的下标值
    private int deleteImageIndex = -1;
    /**
     * Turns mUploadList into a JSON array string, which is the form the photo URLs take in both
     * submit calls.
     */
    private Gson gson = new Gson();
    //显示出来的图片
    private List<String> localPicList = new ArrayList<>();

    /**
     * The casts on message.obj are unchecked, so each branch trusts that the logic class put the
     * matching InfoResult type into the message for that request id.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Message message) {
        super.onResponse(message);
        // Every branch hides the progress dialog first, because the request that led here always
        // showed one, whether the reply succeeded or failed.
        switch (message.what) {
            case R.id.submitDisease:
            case R.id.submitTemporaryStorage:
            case R.id.submitStatusTemporaryStorage:
            case R.id.submitStatusDisease:
                hideProgress();
                // Both submit kinds and both entry routes end the same way: the host activity
                // returns RESULT_OK with the check id and type 2, then closes. If the check id is
                // empty, the page stays open even though the request succeeded.
                if (checkResponse(message)) {
                    if (mContext.mCheckInfo != null) {
                        String diseaseCheckId = mContext.mCheckInfo.getCheckId();
                        if (!TextUtils.isEmpty(diseaseCheckId)) {
                            Intent intent = new Intent();
                            intent.putExtra("checkId", diseaseCheckId);
                            intent.putExtra("diseaseOrProblemType", 2);
                            mContext.setResult(Activity.RESULT_OK, intent);
                            mContext.finish();
                        }
                    }
                }
                break;
            case R.id.uploadimage:
                hideProgress();
                getImgList(message);
                break;
            case R.id.pileNOByUserLocation:
                hideProgress();
                if (checkResponse(message)) {
                    try {
                        InfoResult<List<PileNOInfo>> infoResult = ((InfoResult<List<PileNOInfo>>) message.obj);
                        // The list is also stored in the ListUtil singleton, so other screens read
                        // the same candidates. When the list is non-empty, the first pile number
                        // is filled in by default; when it is empty or null, the field is cleared.
                        mPileNoList = infoResult.getData();
                        ListUtil.getInstance().setPileNoList(mPileNoList);
                        if (mPileNoList != null && mPileNoList.size() > 0) {
                            setToPileView(mPileNoList.get(0));
                        } else {
                            setToPileView(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.getDictionaryTypeList:
            case R.id.getDiseaseTypeList:
                hideProgress();
                getDictionaryList(message);
                break;
            case R.id.uploadVoice:
                // The recording URL and duration are kept for submission and for the description
                // check.
                hideProgress();
                if (checkResponse(message)) {
                    InfoResult<VoiceInfo> infoResult = (InfoResult<VoiceInfo>) message.obj;
                    audioUrl = infoResult.getData().getVoiceURL();
                    mAudioTime = infoResult.getData().getVoiceTime();
                    ListUtil.getInstance().setResetVoiceInfo(infoResult.getData());
                }
                break;
            case R.id.deleteImage:
                hideProgress();
                // The index set in onItemClick is applied to both lists, and only after the server
                // confirms the delete. This keeps display paths and server URLs aligned position
                // by position.
                if (checkResponse(message)) {
                    //更新界面
                    localPicList.remove(deleteImageIndex);
                    //更新图片列表，用于提交的数据
                    picList.remove(deleteImageIndex);
                    // When the grid was full with four photos and no placeholder, deleting one
                    // leaves three, so "head" is appended to both lists and the add tile returns
                    // in the last cell.
                    if (localPicList.size() < photoCount && !localPicList.contains("head")) {
                        localPicList.add("head");
                        picList.add("head");
                    }
                    adapter.setDataSource(localPicList);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    //显示桩号列表
    private void showPileNoDialog() {
        // mPileNoList is the list from the latest pile-number reply. The dialog calls back
        // onPileNoOnItemClick, which fills the pile field.
        SelectPileNoDialog dialog = new SelectPileNoDialog(mContext, mPileNoList);
        dialog.setOnPileNoItemClick(this);
        dialog.show();
    }

    //初始化Activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the fragment is attached to any other
        // activity, and later code reads mCheckInfo and mFromWhere from this host.
        this.mContext = (FindStateActivity) activity;
    }

    //初始化布局文件
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_damage_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initView must bind the audio views before initAudioRecordManager
        // receives them, and initRecyclerView must create the adapter and placeholder before any
        // upload reply can touch the photo lists.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        isAudioPermissions();
        initAudioRecordManager(mTvAudio, mIvAudio, mRootView, mEtDesc);
        setListener(mScrollView);
        initRecyclerView(view);
        initData();
    }

    /**
     * Registers the logic classes and the EventBus subscriber, fills the read-only header (check
     * number, current time to the minute, user name), and starts the default road and pile-number
     * lookup.
     */
    private void initData() {
        //病害业务类
        mDiseaseLogic = registLogic(new DiseaseLogic(this, getActivity()));
        //用户业务类
        userLogic = registLogic(new UserLogic(this, getActivity()));
        //字典表业务类
        dictionaryLogic = registLogic(new DictionaryLogic(this, getActivity()));
        //作业需求业务类
        repairLogic = registLogic(new RepairLogic(this, getActivity()));

        //注册事件
        EventBus.getDefault().register(this);

        //编号
        noTv.setText(mContext.mCheckInfo.getCheckNO());
        //获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = df.format(new Date(System.currentTimeMillis()));
        mTvDate.setText(date);
        if (MyDroid.getsInstance().getUserInfo() != null) {
            //处理人员
            mTvUser.setText(MyDroid.getsInstance().getUserInfo().getUserName());
        }

        //初始化当前合同和路线
        initCurrentContract();
    }

    private void initView(View view) {
        //滚动条
        mScrollView = view.findViewById(R.id.plan_scrollview);
        //根布局
        mRootView = view.findViewById(R.id.ll_root_view);
        //录音布局
        mAudioView = view.findViewById(R.id.audio_view);
        //描述EditText
        mEtDesc = view.findViewById(R.id.new_disease_edit_content);
        //声音按钮
        mTvAudio = view.findViewById(R.id.new_disease_audio_text);
        //声音图标
        mIvAudio = view.findViewById(R.id.new_disease_audio_img);
        //声音按钮 监听
        mTvAudio.setOnClickListener(this);
        //顶部路线名称的编辑框
        mTvRoad = view.findViewById(R.id.contract_serial_number_text);
        //编号
        noTv = view.findViewById(R.id.tv_no);
        //位置
        mTvLocation = view.findViewById(R.id.patrol_type_text);
        //方向
        mTvDirection = view.findViewById(R.id.tv_direction);
        //部位
        mTvPart = view.findViewById(R.id.tv_road);
        //病害类型
        mTvType = view.findViewById(R.id.tv_type);
        //尺寸
        mTvSize = view.findViewById(R.id.tv_size);
        //处理人员
        mTvUser = view.findViewById(R.id.tv_deal_user);
        //日期
        mTvDate = view.findViewById(R.id.tv_date);
        //损害程度
        mTvDamageLevel = view.findViewById(R.id.tv_damage);
        //紧急程度
        mTvUrgencyLevel = view.findViewById(R.id.tv_dangerous_type);

        //保养措施
        mTvMaintenanceMeasure = view.findViewById(R.id.tv_maintenance_measure);
        //病害单位
        mTvDiseaseUnit = view.findViewById(R.id.tv_disease_unit);

        //桩号
        mTvPileNo = view.findViewById(R.id.tv_pile_No);
        //桩号布局
        layoutPileNo = view.findViewById(R.id.rl_pile_No);
        //其他位置布局
        layoutOtherPos = view.findViewById(R.id.layout_other);
        //其他位置编辑框
        editOtherPos = view.findViewById(R.id.edit_other_position);

        //输入的事件
        mEtDesc.setOnTouchListener(this);
        //提交
        view.findViewById(R.id.tv_new_disease_submit).setOnClickListener(this);
        //暂存
        view.findViewById(R.id.tv_new_disease_submit_temporary).setOnClickListener(this);

        //路线
        view.findViewById(R.id.rl_serial_number).setOnClickListener(this);
        //位置 和 部位
        view.findViewById(R.id.rl_location).setOnClickListener(this);
        view.findViewById(R.id.rl_ground).setOnClickListener(this);
        //病害类型和 尺寸
        view.findViewById(R.id.rl_type).setOnClickListener(this);
        view.findViewById(R.id.rl_size).setOnClickListener(this);
        //桩号
        view.findViewById(R.id.rl_pile_No).setOnClickListener(this);
        //方向
        view.findViewById(R.id.rl_direction).setOnClickListener(this);
        //损害程度
        view.findViewById(R.id.rl_damage_level).setOnClickListener(this);
        //紧急程度
        view.findViewById(R.id.rl_urgency_level).setOnClickListener(this);
        //保养措施
        view.findViewById(R.id.rl_maintenance_measure).setOnClickListener(this);
        //病害单位
        view.findViewById(R.id.rl_disease_unit).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the description box has scrollable content, the outer scroll view is told not to
        // steal the gesture, so a vertical drag scrolls the text. Interception is allowed again on
        // finger up. Returning false lets the EditText handle the touch as usual.
        if (v.getId() == R.id.new_disease_edit_content && canVerticalScroll(mEtDesc)) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Compares content height with visible height. For example, with content 300 and visible 200
     * the difference is 100, and scrollY 0 gives 0 < 99, which is true. With content 100 and
     * visible 200 the difference is -100, and both tests fail, so it returns false. An exact fit
     * returns false early.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    public void initRecyclerView(View view) {
        // Both lists start with the "head" placeholder, which the adapter draws as the add tile.
        // The grid has 4 columns, which matches photoCount.
        picList.add("head");
        localPicList.add("head");
        planAttachmentImgList = view.findViewById(R.id.rv_upload);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        planAttachmentImgList.setLayoutManager(manager);
        adapter = new PlanApplyImgAdapter(mContext, localPicList, R.layout.credentials_pic_item);
        adapter.setOnItemClickListener(this);
        planAttachmentImgList.setAdapter(adapter);
    }

    /**
     * Handles the reply of an image upload. Each returned URL goes into picList just before the
     * trailing "head" placeholder, so the placeholder stays last. On success this method only
     * updates picList; localPicList already holds the local paths added in takeSuccess. On
     * failure, localPicList is trimmed back to the pictures that picList holds.
     */
    @SuppressWarnings("unchecked")
    public void getImgList(Message msg) {
        if (checkResponse(msg)) {
            InfoResult<PicInfo> infoResult = (InfoResult<PicInfo>) msg.obj;
            List<String> list = infoResult.getData().getImageURL();
            for (int i = 0; i < list.size(); i++) {
                // Worked example: picList [a, head] with reply [b] inserts b before head, giving
                // [a, b, head]. With picList [a, b, c, head], the size equals photoCount, so head
                // is dropped and d is appended, giving [a, b, c, d], and the loop stops. Any
                // further URLs in the same reply are not added.
                if (picList.size() == photoCount) {
                    picList.remove(photoCount - 1);
                    picList.add(list.get(i));
                    break;
                } else {
                    picList.add(picList.size() - 1, list.get(i));
                }
            }
            // The adapter is rebuilt only if it is missing; otherwise it is pointed at
            // localPicList again and redrawn.
            if (adapter == null) {
                adapter = new PlanApplyImgAdapter(mContext, localPicList, R.layout.credentials_pic_item);
                adapter.setOnItemClickListener(this);
                planAttachmentImgList.setAdapter(adapter);
            } else {
                adapter.setDataSource(localPicList);
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.keepUploaded(localPicList, picList, photoCount);
        }
    }

    /**
     * Builds a centered chooser dialog at 90% of the display width. Its two buttons start the
     * camera or the album through a new CapturePhotoHelper, and the images picked arrive later in
     * takeSuccess.
     */
    public void showDialog() {
        LinearLayout dialog_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout
                .select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().setContentView(dialog_layout);
        Window dialogWindow = dialog.getWindow();
        Display display = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (display.getWidth() * 0.9);
        dialogWindow.setAttributes(lp);

        Button pai_zhao = dialog.findViewById(R.id.dialog_pai_zhao);
        Button xiangce = dialog.findViewById(R.id.dialog_xiangce);
        pai_zhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // When the placeholder is present, photoCount + 1 - size equals the free slots.
                // For example, [a, head] gives 4 + 1 - 2 = 3 free slots. The full-with-head case
                // of 3 photos also works out to 1.
                if (photoCount == localPicList.size() && localPicList.contains("head")) {
                    photoHelper.onClick(getTakePhoto(), true, 0, 1, false);
                } else {
                    photoHelper.onClick(getTakePhoto(), true, 0, photoCount + 1 - localPicList.size(), false);
                }
            }
        });
    }

    /***
     * 选择类型
     * @param dataType 类型
     */
    private void selectDictionaryType(int dataType) {
        // The list comes back in onResponse under getDictionaryTypeList. Exceptions thrown while
        // the request is built are only logged, and in that case the progress dialog stays up.
        try {
            showProgress(mContext.getResources().getString(R.string.page_loading));
            dictionaryLogic.getDictionaryTypeList(dataType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择病害类型
     *
     * @param typeKey 部位字典code
     */
    private void selectDiseaseType(String typeKey) {
        // Uses the disease-type list request, keyed by a part code. The reply is handled by the
        // same getDictionaryList path as plain dictionary lists.
        try {
            showProgress(mContext.getResources().getString(R.string.page_loading));
            dictionaryLogic.getDiseaseTypeList(typeKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取字典表数据返回值处理
     *
     * @param msg 获取字典
     */
    @SuppressWarnings("unchecked")
    private void getDictionaryList(Message msg) {
        // A failed reply or a null data list shows no dialog and leaves the previous mTypeInfoList
        // in place.
        if (checkResponse(msg)) {
            // 处理查询列表
            try {
                InfoResult<List<TypeInfo>> infoResult = (InfoResult<List<TypeInfo>>) msg.obj;
                if (infoResult.getData() != null) {
                    mTypeInfoList = infoResult.getData();
                    //数据展示
                    showTypeInfoDialog(mTypeInfoList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 字典表对话框展示
     *
     * @param typeInfo 字典表信息
     */
    public void showTypeInfoDialog(List<TypeInfo> typeInfo) {
        // mDataType is passed as a string, and switchTypeName supplies the title, which is empty
        // for types 4, 5, 17 and 18. The dialog is sized to the screen width minus 100 px and two
        // fifths of the screen height.
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(mContext, String.valueOf(mDataType), switchTypeName(mDataType), typeInfo);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(mContext) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(mContext) * 2 / 5;
        dialog.show();
    }

    /**
     * 字典表事件处理
     *
     * @param dictionaryTypeEvent 字典事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDictionaryTypeEvent(DictionaryTypeEvent dictionaryTypeEvent) {
        // The routing depends on mDataType, which is set by the last row tapped in onClick. A
        // selection that arrives after another row was tapped fills that other row. Text shows the
        // value, and the tag stores the key that submitDisease sends.
        TypeInfo typeInfo = dictionaryTypeEvent.getData();
        if (typeInfo != null) {
            mTypeInfoId = typeInfo.getTypeId();
            mTypeInfoKey = typeInfo.getTypeKey();
            mTypeInfoValue = typeInfo.getTypeValue();
            //按数据类型回填对应控件
            switch (mDataType) {
                case 5:
                    mTvDirection.setText(mTypeInfoValue);
                    mTvDirection.setTag(mTypeInfoKey);
                    break;
                case 4:
                    mTvLocation.setText(mTypeInfoValue);
                    mTvLocation.setTag(mTypeInfoKey);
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
                // The part key is kept in selectDiseasePosId because it is the lookup key for the
                // disease-type list. The old type is cleared, since it belonged to the previous
                // part.
                case 10:
                    //病害部位Key
                    selectDiseasePosId = mTypeInfoKey;
                    mTvPart.setText(mTypeInfoValue);
                    mTvPart.setTag(mTypeInfoKey);
                    //部位变更后病害类型需重新选择
                    mTvType.setText("");
                    mTvType.setTag("");
                    break;
                case 17:
                    mTvMaintenanceMeasure.setText(mTypeInfoValue);
                    mTvMaintenanceMeasure.setTag(mTypeInfoKey);
                    break;
                case 18:
                    mTvDiseaseUnit.setText(mTypeInfoValue);
                    mTvDiseaseUnit.setTag(mTypeInfoKey);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_direction://方向
                mDataType = 5;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_location://位置
                mDataType = 4;
                selectDictionaryType(mDataType);
                break;
            // The part row loads its options through the disease-type request under a fixed parent
            // code, not through the numbered dictionary request. The result is still routed as
            // type 10.
            case R.id.rl_ground://部位
                mDataType = 10;
                String key = "BHBW";
                selectDiseaseType(key);
                break;
            case R.id.rl_maintenance_measure://保养措施
                mDataType = 17;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_disease_unit://病害单位
                mDataType = 18;
                selectDictionaryType(mDataType);
                break;
            // Disease types depend on the chosen part, so the part must be picked first.
            case R.id.rl_type://病害类型
                //病害部位
                if (TextUtils.isEmpty(mTvPart.getText().toString())) {
                    showToast(getResources().getString(R.string.please_select_part));
                    return;
                }
                mDataType = 3;
                selectDiseaseType(selectDiseasePosId);
                break;
            case R.id.rl_size://尺寸
                SelectSizeDialog dialog = new SelectSizeDialog(mContext, mLength, mWidth, mHeight, mCount, new SelectSizeDialog.OnSizeDataAdapter() {
                    @Override
                    public void adapterSizeData(String length, String width, String height, String count) {
                        mLength = length;
                        mWidth = width;
                        mHeight = height;
                        mCount = count;
                        // Picks one of three labels. Length and count both set gives the full
                        // label. Length empty gives the count-only label. Otherwise the size-only
                        // label is used, for example length "2" with count "". Width and height
                        // are not checked here.
                        if (!TextUtils.isEmpty(mLength) && !TextUtils.isEmpty(mCount)) {
                            mTvSize.setText(getString(R.string.find_status_disease_sizeandcount, mLength, mWidth, mHeight, mCount));
                        } else if (TextUtils.isEmpty(mLength)) {
                            mTvSize.setText(getString(R.string.find_status_disease_only_count, mCount));
                        } else {
                            mTvSize.setText(getString(R.string.find_status_disease_only_size, mLength, mWidth, mHeight));
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.rl_serial_number://合同下路线
                showLoadDoialog();
                break;
            case R.id.tv_new_disease_submit://提交
                submitDisease(0);
                break;
            case R.id.tv_new_disease_submit_temporary://暂存
                submitDisease(1);
                break;
            case R.id.rl_damage_level://损伤程度
                mDataType = 11;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_urgency_level://紧急程度
                mDataType = 12;
                selectDictionaryType(mDataType);
                break;
            case R.id.rl_pile_No://桩号
                ListUtil.getInstance().setPileNoList(mPileNoList);
                showPileNoDialog();
                break;
            case R.id.new_disease_audio_text://录音按钮
                // Tapping the button while it shows the re-record label returns it to the
                // press-to-talk state. It also clears the uploaded recording, so a full submit
                // again needs text or a new recording.
                if (mTvAudio.getText().toString().equals("重新录入")) {
                    mTvAudio.setText("按住说话");
                    mTvAudio.setTextColor(getResources().getColor(R.color.main_text_black));
                    mIvAudio.setImageResource(R.mipmap.audio);
                    mAudioTime = "";
                    audioUrl = "";
                }
                break;
        }
    }

    /**
     * 提交病害
     *
     * @param diseaseOrProblemType 提交类型 0-病害 1-暂存
     */
    private void submitDisease(int diseaseOrProblemType) {
        //病害类型
        String diseaseType = (String) mTvType.getTag();

        String checkId = "";
        String roadName = "";
        //界面要从接口获取合同，相应的路线默认取第一条
        if (mContext.mCheckInfo != null) {
            checkId = mContext.mCheckInfo.getCheckId();
            roadName = mTvRoad.getText().toString().trim();
        }
        //方向
        String direction = (String) mTvDirection.getTag();
        //位置
        String location = (String) mTvLocation.getTag();
        //部位
        String diseasePart = (String) mTvPart.getTag();
        //损坏程度
        String damageLevel = (String) mTvDamageLevel.getTag();
        //紧急程度
        String urgencyLevel = (String) mTvUrgencyLevel.getTag();

        //保养措施
        String maintenance = (String) mTvMaintenanceMeasure.getTag();
        //病害单位
        String diseaseUnit = (String) mTvDiseaseUnit.getTag();

        //描述
        String desc = mEtDesc.getText().toString();

        //其他位置
        String otherPos = editOtherPos.getText().toString();

        //是否填写其他位置
        String insertOtherPos = "1";
        // The flag is "1" when no other position was typed and "0" when one was.
        if (!TextUtils.isEmpty(editOtherPos.getText().toString())) {
            insertOtherPos = "0";
        }
        //提交病害时验证
        if (diseaseOrProblemType == 0) {
            if (!validateInput()) {
                return;
            }
        }
        // mUploadList is a copy of picList without its trailing "head". This relies on the
        // placeholder always being the last element when present.
        mUploadList.clear();
        mUploadList.addAll(picList);
        //去"head"
        if (picList.contains("head")) {
            mUploadList.remove(mUploadList.size() - 1);
        }

        showProgress(getString(R.string.now_submit));
        // The entry route picks the endpoint and the marker string. Check entries call
        // submitStatusDisease with "identification", and patrol entries call submitDisease with
        // "wanshan". The pile number is sent as its display text, and the coordinates are the
        // location at the moment of submitting.
        if (mContext.mFromWhere == Constants.TRAJECTORY_CHECK) {
            mDiseaseLogic.submitStatusDisease(diseaseOrProblemType, checkId, null, gson.toJson(mUploadList),
                    diseaseType, mTvPileNo.getText().toString(), currentRoadId, roadName,
                    direction, location, diseasePart, damageLevel, urgencyLevel,
                    mLength, mWidth, mHeight, mCount, desc, audioUrl,
                    mAudioTime, String.valueOf(MapLocationManager.getInstance().getCurLongitude()),
                    String.valueOf(MapLocationManager.getInstance().getCurLatitude()),
                    otherPos, insertOtherPos, "identification", maintenance, diseaseUnit);
        } else if (mContext.mFromWhere == Constants.TRAJECTORY_PATROL) {
            mDiseaseLogic.submitDisease(diseaseOrProblemType, checkId, null, gson.toJson(mUploadList),
                    diseaseType, mTvPileNo.getText().toString(), currentRoadId, roadName,
                    direction, location, diseasePart, damageLevel, urgencyLevel,
                    mLength, mWidth, mHeight, mCount, desc, audioUrl,
                    mAudioTime, String.valueOf(MapLocationManager.getInstance().getCurLongitude()),
                    String.valueOf(MapLocationManager.getInstance().getCurLatitude()),
                    otherPos, insertOtherPos, "wanshan", maintenance, diseaseUnit);
        }

    }

    //校验输入框中的数据
    private boolean validateInput() {
        // Checks run in a fixed order, and only the first failure is shown as a toast. A missing
        // road returns at once.
        if (TextUtils.isEmpty(currentRoadId)) {
            showToast(getResources().getString(R.string.patrol_entry_select_contract_road_error));
            return false;
        }
        if (TextUtils.isEmpty((String) mTvDirection.getTag())) {
            showToast(getResources().getString(R.string.please_select_direction));
        } else if (TextUtils.isEmpty(mTvLocation.getText().toString())) {
            showToast(getResources().getString(R.string.please_select_location));
        } else if (TextUtils.isEmpty(mTvPileNo.getText().toString()) && TextUtils.isEmpty(editOtherPos.getText().toString())) {
            showToast("请选择桩号或输入其他位置");
        } else if (TextUtils.isEmpty(mTvPart.getText().toString())) {
            showToast(getResources().getString(R.string.please_select_part));
        } else if (TextUtils.isEmpty(mTvType.getText().toString())) {
            showToast(getResources().getString(R.string.please_select_type));
        } else if ((TextUtils.isEmpty(mLength) || TextUtils.isEmpty(mWidth) || TextUtils.isEmpty(mHeight)) && TextUtils.isEmpty(mCount)) {
            showToast(getResources().getString(R.string.please_select_size));
        } else if (TextUtils.isEmpty(mTvDamageLevel.getText().toString())) {
            showToast(getResources().getString(R.string.please_select_damage_level));
        } else if (TextUtils.isEmpty(mTvUrgencyLevel.getText().toString())) {
            showToast(getResources().getString(R.string.please_select_urgency));
        } else if (TextUtils.isEmpty(mTvMaintenanceMeasure.getText().toString())) {
            showToast("请选择保养措施");
        } else if (TextUtils.isEmpty(mTvDiseaseUnit.getText().toString())) {
            showToast("请选择病害单位");
        } else if (picList.size() <= 1) {
            showToast(getResources().getString(R.string.please_select_img));
        } else {
            if (TextUtils.isEmpty(mEtDesc.getText().toString()) && TextUtils.isEmpty(audioUrl)) {
                showToast(getResources().getString(R.string.desc_null));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 选择桩号
     */
    private void selectPileNo() {
        // The pile list is filtered by contract, road and current coordinates. Without a road
        // there is nothing to query. The reply lands in onResponse under pileNOByUserLocation.
        if (TextUtils.isEmpty(currentRoadId)) {
            showToast(getResources().getString(R.string.patrol_entry_select_contract_road_error));
            return;
        }
        String contractId = "";
        // The contract id is read through getContractInfo and falls back to "" when missing, while
        // initCurrentContract reads the road list through getContract.
        if (mContext.mCheckInfo != null && mContext.mCheckInfo.getContractInfo() != null) {
            contractId = mContext.mCheckInfo.getContractInfo().getContractId();
        }
        showProgress(mContext.getResources().getString(R.string.page_loading));
        repairLogic.pileNOByUserLocation(contractId, currentRoadId, String.valueOf(MapLocationManager.getInstance().getCurLongitude()), String.valueOf(MapLocationManager.getInstance().getCurLatitude()));
    }

    /**
     * 初始化当前合同和路线
     */
    private void initCurrentContract() {
        // When the contract has no roads, currentRoadId stays "" and no pile lookup runs, so a
        // full submit is blocked by the road check.
        if (mContext.mCheckInfo != null) {
            //保存合同信息
            currentContract = mContext.mCheckInfo.getContract();
            if (currentContract != null && currentContract.getRoadList() != null && !currentContract.getRoadList().isEmpty()) {
                //默认选择第一条路线
                currentRoadId = currentContract.getRoadList().get(0).getRoadId();
                mTvRoad.setText(currentContract.getRoadList().get(0).getRoadName());
                selectPileNo();
            }
        }
    }

    /**
     * 展示路线的弹框
     */
    public void showLoadDoialog() {
        // Shows a toast and returns when no contract or road list was loaded in
        // initCurrentContract.
        if (currentContract == null || currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        // "9" tags this dialog, and onRoadItemClick acts only on callbacks that carry the same
        // tag.
        RoadListDialog dialog = new RoadListDialog(getActivity(), "9", currentContract.getRoadList());
        dialog.getWindow().getAttributes().width = (MyUtil.getScreenWidth(getActivity()) - 100);
        dialog.getWindow().getAttributes().height = (MyUtil.getScreenHeight(getActivity()) * 3 / 5);
        dialog.setOnRoadItemClick(this);
        dialog.show();
    }

    @Override
    public void onItemClick(View view, int state) {
        int i = view.getId();
        // For deletes, state is the tapped position. The server URL at that position in picList is
        // sent for deletion, and both lists are trimmed only when the reply succeeds.
        if (i == R.id.delect_pic) {
            //删除图片
            if (picList != null && picList.size() > 0) {
                //删除图片的时候，调接口
                deleteImageIndex = state;
                showProgress("正在删除图片...");
                userLogic.deleteImage(picList.get(state));
            } else {
                return;
            }
        } else if (i == R.id.select_pic) {
            //选择图片
            if (localPicList.get(state).equals("head")) {//如果是添加按钮
                if (localPicList.size() == photoCount) {//如果已经选满
                    if (!localPicList.contains("head")) {//这种情况减
                        showToast("最多添加" + photoCount + "张图片");
                    } else {//这种情况加
                        showDialog();
                    }
                } else {
                    showDialog();
                }
            } else {//如果是别的图片
                //去除"head",避免背景ShowImages逻辑
                List<String> showPicList = new ArrayList<>();
                showPicList.addAll(localPicList);
                for (int i1 = 0; i1 < showPicList.size(); i1++) {
                    if (showPicList.get(i1).equals("head")) {
                        showPicList.remove(i1);
                    }
                }

                PicturePreviewActivity.actionStart(mContext, showPicList, state);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the event subscription lasts until the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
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

        List<String> list = new ArrayList<>();
        // This removes the trailing "head" before appending. Worked example: [a, head] with two
        // new images b and c becomes [a], then [a, b, c], then [a, b, c, head]. When the list
        // reaches photoCount during the loop, the last entry is replaced.
        localPicList.remove(localPicList.size() - 1);
        for (int i = 0; i < images.size(); i++) {
            if (localPicList.size() == photoCount) {
                localPicList.remove(photoCount - 1);
            }
            list.add(images.get(i).getCompressPath());
            localPicList.add(images.get(i).getCompressPath());
        }
        if (localPicList.size() < photoCount) {
            localPicList.add("head");
        }
        // Only the newly picked compressed paths are uploaded. The reply goes to getImgList, which
        // adds the returned URLs to picList in the same order.
        showProgress(getString(R.string.loading_text));
        userLogic.upLoadImage(list);
    }

    /**
     * 桩号列表选项点击事件
     *
     * @param item pileNo
     */
    @Override
    public void onPileNoOnItemClick(PileNOInfo item) {
        setToPileView(item);
    }

    private void setToPileView(PileNOInfo item) {
        // A null item or an empty name clears only the text. The tag and diseasePileNOId keep
        // their previous values.
        if (item != null && !StringUtil.isEmpty(item.getPileNOName())) {
            mTvPileNo.setText(item.getPileNOName());
            diseasePileNOId = item.getPileNOId();
            mTvPileNo.setTag(diseasePileNOId);
        } else {
            mTvPileNo.setText("");
        }
    }

    @Override
    public void onRoadItemClick(String diseaseRoadName, int position) {
        // position indexes the same road list that showLoadDoialog passed to the dialog. Choosing
        // a road replaces currentRoadId and reloads the pile numbers for it.
        if ("9".equals(diseaseRoadName)) {
            RoadInfo roadInfo = currentContract.getRoadList().get(position);
            currentRoadId = roadInfo.getRoadId();
            mTvRoad.setText(roadInfo.getRoadName());
            selectPileNo();
        }
    }

    /**
     * 对象转换名字
     *
     * @param dataType 数据类型
     * @return 类型名称
     */
    public String switchTypeName(int dataType) {
        // Only types 3, 10, 11 and 12 have a title; every other type returns "".
        String typeName = "";
        switch (dataType) {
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
}
