/*
 * Builds a problem report screen inside FindStateActivity: a text or voice description, a road
 * from the current check's contract, a pile number, a handled or pending status and up to four
 * photos. Setup in onViewCreated loads the contract's first road and asks the server for pile
 * numbers near the current map location. Picked photos are uploaded at once, and the returned URLs
 * are kept beside the local paths. Every server reply comes back through onResponse, keyed by
 * request id. A successful submit hands a result to the host activity and closes it.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.google.gson.Gson;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.location.amap.MapLocationManager;
import com.alvivik.highwaypatrol.logic.check.ProblemLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.ProblemAddDieaseListInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioFragment;
import com.alvivik.highwaypatrol.ui.check.activity.CheckedTrajectoryActivityRightDialog;
import com.alvivik.highwaypatrol.ui.check.activity.FindStateActivity;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.PlanApplyImgAdapter;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPileNoDialog;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MyUtil;
import com.alvivik.highwaypatrol.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views, for grid items and for the road and pile-number
 * dialogs. Async work goes through ProblemLogic, UserLogic and RepairLogic, whose results return
 * to onResponse.
 */
public class ProblemFragment extends BasicAudioFragment implements View.OnClickListener, OnItemClickListener, SelectPileNoDialog.OnPileNoItemClick, RoadListDialog.OnRoadItemClick {

    private View mRootView;
    private EditText mEtDesc;
    private TextView mTvAudio;
    private ImageView mIvAudio;

    private ProblemLogic mProblemLogic;
    private CapturePhotoHelper photoHelper;

    private UserLogic userLogic;
    private RecyclerView planAttachmentImgList;
    private View mSubmitView;
    private EditText editOtherPos;

    private static final int TYPE_HAS_DEAL = 1;
    private static final int TYPE_NEED_DEAL = 2;

    private TextView mTvRoad;
    private TextView mTvPileNo;
    private TextView mTvHasDeal;
    private TextView mTvNeedDeal;
    private boolean isAudioRecord = false;

    /**
     * Server URLs of uploaded photos, with the placeholder "head" last while there is room.
     * Entries line up by index with localPicList, so a grid position can pick the URL to delete.
     */
    private List<String> mPicList = new ArrayList<>();
    /**
     * Rebuilt from mPicList on every submit, minus the trailing placeholder, and sent as a JSON
     * array.
     */
    private List<String> uploadPicList = new ArrayList<>();
    private PlanApplyImgAdapter adapter;
    /**
     * Maximum number of grid cells, placeholder included when present; used both to cap selection
     * and to trim lists.
     */
    private int photoCount = 4;
    private Gson gson = new Gson();
    private String audioUrl;
    private String mAudioTime;
    private Uri mAudioPath;
    private FindStateActivity mContext;
    private CheckedTrajectoryActivityRightDialog mCheckedTrajectoryActivityRightDialog;
    /**
     * Status sent with the report: "1" for handled, "2" for pending, set by changeTextColor and
     * defaulting to "2" in initData.
     */
    private String mDealResult;
    public List<ProblemAddDieaseListInfo> mData = new ArrayList<>();

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // An upload reply adds the new URLs to mPicList and refreshes the grid.
            case R.id.uploadimage:
                hideProgress();
                getImgList(msg);
                break;
            // No break here, so a status-problem reply is handled exactly like a plain problem
            // reply.
            case R.id.submitStatusProblem:
                // 状态问题上报
            case R.id.submitProblem:
                hideProgress();
                if (checkResponse(msg)) {
                    // checkId stays empty when the host has no check info, and the result intent
                    // still carries the key.
                    String checkId = "";
                    if (mContext.mCheckInfo != null) {
                        checkId = mContext.mCheckInfo.getCheckId();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("checkId", checkId);
                    // Type 1 marks the result as a problem report for the activity that receives
                    // it.
                    intent.putExtra("diseaseOrProblemType", 1);
                    intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, mContext.mFromWhere);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
            // Deletion is applied locally only after the server confirms it, using the index saved
            // in onItemClick.
            case R.id.deleteImage:
                hideProgress();
                if (checkResponse(msg)) {
                    localPicList.remove(deleteImageIndex);
                    mPicList.remove(deleteImageIndex);
                    // Puts the add slot back once a cell is free, e.g. a full [a,b,c,d] minus
                    // index 1 becomes [a,c,d,head].
                    if (localPicList.size() < photoCount && !localPicList.contains("head")) {
                        localPicList.add("head");
                        mPicList.add("head");
                    }
                    adapter.setDataSource(localPicList);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult info = (InfoResult) msg.obj;
                    // Storing the URL and duration makes audio count as a description during
                    // submit validation.
                    audioUrl = ((VoiceInfo) info.getData()).getVoiceURL();
                    mAudioTime = ((VoiceInfo) info.getData()).getVoiceTime();
                    ListUtil.getInstance().setResetVoiceInfo((VoiceInfo) info.getData());
                }
                break;
            case R.id.pileNOByUserLocation:
                hideProgress();
                if (checkResponse(msg)) {

                    try {
                        // An unchecked cast of the reply data; any exception is only logged, so
                        // the pile field keeps its old text.
                        mPileNoList = (List<PileNOInfo>) ((InfoResult) msg.obj).getData();
                        ListUtil.getInstance().setPileNoList(mPileNoList);
                        // The nearest-pile list is cached in ListUtil, and its first entry is
                        // shown by default; an empty list clears the field.
                        if (mPileNoList != null && mPileNoList.size() > 0) {
                            setToPileView(mPileNoList.get(0));
                        } else {
                            setToPileView(null);
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();

                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be FindStateActivity, or this cast throws; mContext supplies mCheckInfo
        // and mFromWhere.
        mContext = (FindStateActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_problem_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because the audio manager and the recycler setup use them.
        initView(view);
        isAudioPermissions();
        initAudioRecordManager(mTvAudio, mIvAudio, mRootView, mEtDesc);
        setListener(null);
        initRecyclerView(view);
        // Runs last because it may start a pile-number request, and the reply writes into
        // mTvPileNo.
        initData();
    }

    private void initView(View rootView) {
        mTvRoad = (TextView) rootView.findViewById(R.id.contract_serial_number_text);
        mTvPileNo = (TextView) rootView.findViewById(R.id.tv_pile_No);
        mTvHasDeal = (TextView) rootView.findViewById(R.id.tv_has_deal);
        mTvNeedDeal = (TextView) rootView.findViewById(R.id.tv_need_deal);
        mRootView = rootView.findViewById(R.id.problem_fl_root_view);
        mEtDesc = (EditText) rootView.findViewById(R.id.problem_content);
        mTvAudio = (TextView) rootView.findViewById(R.id.problem_audio_text);
        mIvAudio = (ImageView) rootView.findViewById(R.id.problem_audio_img);
        mSubmitView = rootView.findViewById(R.id.tv_submit);
        editOtherPos = (EditText) rootView.findViewById(R.id.edit_other_position);

        mTvAudio.setOnClickListener(this);
        mSubmitView.setOnClickListener(this);
        mTvHasDeal.setOnClickListener(this);
        mTvNeedDeal.setOnClickListener(this);
        // Clicks on the root view reach onClick, which has no case for this id and so ignores
        // them.
        rootView.findViewById(R.id.problem_fl_root_view).setOnClickListener(this);
        rootView.findViewById(R.id.rl_serial_number).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pile_No).setOnClickListener(this);
    }

    public void initRecyclerView(View rootView) {
        // Both lists start with the placeholder alone, so the grid first shows a single add cell.
        mPicList.add("head");
        localPicList.add("head");

        planAttachmentImgList = (RecyclerView) rootView.findViewById(R.id.rv_upload);
        // Four columns, matching photoCount, so all photos fit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        planAttachmentImgList.setLayoutManager(layoutManager);

        adapter = new PlanApplyImgAdapter(getActivity(), localPicList, R.layout.credentials_pic_item);
        adapter.setOnItemClickListener(this);
        planAttachmentImgList.setAdapter(adapter);
    }

    private void initData() {
        // New reports default to pending until the user taps the handled button.
        mDealResult = String.valueOf(TYPE_NEED_DEAL);
        mProblemLogic = registLogic(new ProblemLogic(this, getActivity()));
        userLogic = registLogic(new UserLogic(this, getActivity()));
        // repairLogic must be registered before initCurrentContract, since that call can go on to
        // use it in selectPileNo.
        repairLogic = registLogic(new RepairLogic(this, getActivity()));
        initCurrentContract();
    }

    private void initCurrentContract() {
        if (mContext.mCheckInfo != null) {
            currentContract = mContext.mCheckInfo.getContract();
            // Only a contract with at least one road gets a preselected road and a pile lookup;
            // otherwise currentRoadId stays empty and submit will refuse.
            if (currentContract != null && currentContract.getRoadList() != null && currentContract.getRoadList().size() > 0) {
                currentRoadId = currentContract.getRoadList().get(0).getRoadId();
                mTvRoad.setText(currentContract.getRoadList().get(0).getRoadName());

                selectPileNo();
            }
        }
    }

    /**
     * Highlights the chosen status button in white on blue, greys out the other and records the
     * matching status code.
     */
    private void changeTextColor(int type) {
        switch (type) {
            case TYPE_HAS_DEAL:
                mTvHasDeal.setTextColor(getResources().getColor(R.color.white));
                mTvNeedDeal.setTextColor(getResources().getColor(R.color.patrol_entry_title));
                mTvHasDeal.setBackgroundResource(R.drawable.blue_shape);
                mTvNeedDeal.setBackgroundResource(R.drawable.gray_shape);

                // 1 已处理 2 待处理
                mDealResult = mTvHasDeal.getText().toString();
                mDealResult = String.valueOf(TYPE_HAS_DEAL);
                break;
            case TYPE_NEED_DEAL:
                mTvHasDeal.setTextColor(getResources().getColor(R.color.patrol_entry_title));
                mTvNeedDeal.setTextColor(getResources().getColor(R.color.white));
                mTvHasDeal.setBackgroundResource(R.drawable.gray_shape);
                mTvNeedDeal.setBackgroundResource(R.drawable.blue_shape);
                // 1 已处理 2 待处理
                mDealResult = String.valueOf(TYPE_NEED_DEAL);
                break;
        }
    }

    public void getImgList(Message msg) {
        if (checkResponse(msg)) {
            // New URLs are inserted before the trailing placeholder; once the list is full, the
            // placeholder is dropped, the URL is appended and the loop stops. E.g. [A,head] plus
            // [X] gives [A,X,head].
            List<String> list = ((PicInfo) ((InfoResult) msg.obj).getData()).getImageURL();
            for (int i = 0; i < list.size(); i++) {
                if (mPicList.size() == photoCount) {
                    mPicList.remove(photoCount - 1);
                    mPicList.add(list.get(i));
                    break;
                } else {
                    mPicList.add(mPicList.size() - 1, list.get(i));
                }
            }
            // The grid adapter always shows localPicList; mPicList only mirrors it for upload and
            // delete.
            if (adapter == null) {
                adapter = new PlanApplyImgAdapter(getActivity(), localPicList, R.layout.credentials_pic_item);
                adapter.setOnItemClickListener(this);
                planAttachmentImgList.setAdapter(adapter);
            } else {
                adapter.setDataSource(localPicList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // When the upload fails, the adapter is handed both lists and the limit to rebuild
            // what it shows.
            adapter.keepUploaded(localPicList, mPicList, photoCount);
        }
    }


    public void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // The content view is set after show(), once the dialog's window exists.
        dialog.getWindow().setContentView(layout);
        Window window = dialog.getWindow();
        // The dialog takes 90% of the display width, e.g. 1080 px gives 972.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (width * 0.9);
        window.setAttributes(lp);

        Button paizhaoBtn = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button xiangCeSelBtn = (Button) dialog.findViewById(R.id.dialog_xiangce);

        paizhaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // Camera path: the third argument is 1 here and 0 in the album branches below, so
                // it picks the source.
                photoHelper.onClick(getTakePhoto(),
                        true,
                        1,
                        1,
                        false);

            }
        });
        xiangCeSelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                photoHelper = new CapturePhotoHelper();
                // A full grid that still holds the placeholder has one slot free, so only one
                // picture is allowed.
                if (photoCount == localPicList.size() && localPicList.contains("head")) {

                    photoHelper.onClick(getTakePhoto(),
                            true,
                            0,
                            1,
                            false);
                } else {

                    photoHelper.onClick(getTakePhoto(),
                            true,
                            0,
                            photoCount + 1 - localPicList.size(),
                            false);
                }
            }
        });
    }

    private void submitProblemToServer() {

        String planName = mEtDesc.getText().toString();
        String checkId = "";

        uploadPicList.clear();
        uploadPicList.addAll(mPicList);
        // 去掉"+"号图片
        if (mPicList.contains("head")) {
            // Only when a placeholder exists is the last entry dropped, since the placeholder is
            // always kept at the end.
            uploadPicList.remove(uploadPicList.size() - 1);
        }

        String otherPos = editOtherPos.getText().toString();
        // Flag is "1" when no other position was typed and "0" when one was.
        String otherPosFlag = TextUtils.isEmpty(editOtherPos.getText().toString()) ? "1" : "0";

        // 描述和音频不能都为空
        if (TextUtils.isEmpty(planName) && TextUtils.isEmpty(audioUrl)) {
            showToast(getResources().getString(R.string.desc_null));
            return;
        }

        if (TextUtils.isEmpty(currentRoadId)) {
            showToast(getResources().getString(R.string.patrol_entry_select_contract_road_error));
            return;
        }

        // 桩号和其他位置不能都为空
        if (TextUtils.isEmpty(mTvPileNo.getText().toString()) && TextUtils.isEmpty(editOtherPos.getText().toString())) {
            showToast("请选择桩号或输入其他位置");
            return;
        }

        if (mContext.mCheckInfo != null) {
            checkId = mContext.mCheckInfo.getCheckId();
        }
        showProgress(getString(R.string.now_submit));

        // 轨迹检测问题状态上报
        if (mContext.mFromWhere == Constants.TRAJECTORY_CHECK) {
            mProblemLogic.submitStatusProblem(checkId,
                    currentRoadId, gson.toJson(uploadPicList),
                    planName, mDealResult, audioUrl, mAudioTime,
                    String.valueOf(MapLocationManager.getInstance().getCurLongitude()), String.valueOf(MapLocationManager.getInstance().getCurLatitude())
                    , mTvPileNo.getText().toString(), otherPos, otherPosFlag);
        } else if (mContext.mFromWhere == Constants.TRAJECTORY_PATROL) {
            mProblemLogic.submitProblem(checkId,
                    currentRoadId, gson.toJson(uploadPicList),
                    planName, mDealResult, audioUrl, mAudioTime,
                    String.valueOf(MapLocationManager.getInstance().getCurLongitude()), String.valueOf(MapLocationManager.getInstance().getCurLatitude())
                    , mTvPileNo.getText().toString(), otherPos, otherPosFlag);
        }

    }

    /**
     * Holds the grid position between the delete request and its reply; -1 means none is pending.
     */
    private int deleteImageIndex = -1;
    /**
     * Local compressed file paths shown in the grid, ending in the placeholder "head" while under
     * photoCount.
     */
    private List<String> localPicList = new ArrayList<String>();

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.select_pic:
                // A click on the placeholder opens the picker; a full grid without the placeholder
                // gets a limit toast instead.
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
                    List<String> list = new ArrayList<String>();
                    list.addAll(localPicList);
                    // The preview gets only real photos; the placeholder is last, so removing it
                    // leaves the clicked position unchanged.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals("head")) {
                            list.remove(i);
                        }
                    }
                    PicturePreviewActivity.actionStart(getActivity(),
                            list,
                            position);
                }
                break;
            case R.id.delect_pic:
                if (mPicList != null && mPicList.size() > 0) {
                    deleteImageIndex = position;
                    showProgress("正在删除图片...");
                    // The server is given the URL at the same index in mPicList, not the local
                    // path.
                    userLogic.deleteImage(mPicList.get(position));
                }
                break;
        }
    }

    /**
     * Also bound by annotation to a resource id, in addition to the listeners set in initView.
     */
    @OnClick(2131297045)
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_submit:
                submitProblemToServer();
                break;
            case R.id.tv_has_deal:
                changeTextColor(TYPE_HAS_DEAL);
                break;
            case R.id.tv_need_deal:
                changeTextColor(TYPE_NEED_DEAL);
                break;
            case R.id.problem_audio_text:
                // When the label shows the re-record prompt, tapping it resets the recorder view
                // and clears audioUrl and mAudioTime, so audio no longer counts as a description.
                if (mTvAudio.getText().toString().equals("重新录入")) {
                    mTvAudio.setTextColor(getResources().getColor(R.color.main_text_black));
                    mTvAudio.setText("按住说话");
                    mIvAudio.setImageResource(R.mipmap.audio);
                    mAudioTime = "";
                    audioUrl = "";
                }
                break;
            case R.id.rl_serial_number:
                // 选择合同路线
                showLoadingRoadDialog();
                break;
            case R.id.rl_pile_No:
                // The cached list is refreshed before the dialog opens, so it shows the latest
                // lookup result.
                ListUtil.getInstance().setPileNoList(mPileNoList);
                showPileNoDialog();
                break;
        }
    }


    private void selectPileNo() {
        // Without a road the lookup cannot run, so this toasts and returns before showing any
        // progress dialog.
        if (TextUtils.isEmpty(currentRoadId)) {
            showToast(getResources().getString(R.string.patrol_entry_select_contract_road_error));
            return;
        }

        String contractId = "";
        // The contract id is sent empty when the check has no contract info.
        if (mContext.mCheckInfo != null && mContext.mCheckInfo.getContractInfo() != null) {
            contractId = mContext.mCheckInfo.getContractInfo().getContractId();
        }
        showProgress(mContext.getResources().getString(R.string.page_loading));
        repairLogic.pileNOByUserLocation(contractId, currentRoadId, String.valueOf(MapLocationManager.getInstance()
                .getCurLongitude()), String.valueOf(MapLocationManager.getInstance().getCurLatitude()));
    }

    private void showPileNoDialog() {
        SelectPileNoDialog pileNoDialog = new SelectPileNoDialog(mContext, mPileNoList);
        pileNoDialog.setOnPileNoItemClick(this);
        pileNoDialog.show();
    }

    private ContractInfo currentContract;
    /**
     * Empty until a road is chosen; submit and the pile lookup both refuse to run while it is
     * empty.
     */
    private String currentRoadId = "";
    private RepairLogic repairLogic;
    /**
     * Pile numbers from the last location lookup, filled by onResponse and handed to the picker
     * dialog.
     */
    private List<PileNOInfo> mPileNoList = new ArrayList<>();

    public void showLoadingRoadDialog() {
        if (currentContract == null || currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        // The tag "9" is echoed back to onRoadItemClick, which acts only on that tag.
        RoadListDialog dialog = new RoadListDialog(getActivity(), "9", currentContract.getRoadList());
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(getActivity()) - 100;
        // The dialog is screen width minus 100 px wide and three fifths of the screen tall, e.g.
        // 1920 px gives 1152.
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(getActivity()) * 3 / 5;
        dialog.setOnRoadItemClick(this);
        dialog.show();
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
        List<String> paths = new ArrayList<>();
        // Drops the last entry, which is the placeholder while the grid is below the limit, before
        // appending the new paths.
        localPicList.remove(localPicList.size() - 1);
        for (int i = 0; i < images.size(); i++) {
            // A full list loses its last entry before the next add, so the size never passes
            // photoCount.
            if (localPicList.size() == photoCount) {
                localPicList.remove(photoCount - 1);
            }
            paths.add(images.get(i).getCompressPath());
            localPicList.add(images.get(i).getCompressPath());
        }

        // The placeholder comes back only while space remains, e.g. [a] plus [x] gives [a,x,head].
        if (localPicList.size() < photoCount) {
            localPicList.add("head");
        }

        showProgress(getString(R.string.loading_text));
        // Every picked path is uploaded, and the URLs return through onResponse to getImgList.
        userLogic.upLoadImage(paths);
    }


    @Override
    public void onPileNoOnItemClick(PileNOInfo selectPileNo) {
        setToPileView(selectPileNo);
    }

    private void setToPileView(PileNOInfo pileNOInfo) {
        // A null entry or a blank name clears the field, so submit then needs an other-position
        // entry.
        if (pileNOInfo != null && !StringUtil.isEmpty(pileNOInfo.getPileNOName())) {
            mTvPileNo.setText(pileNOInfo.getPileNOName());
        } else {
            mTvPileNo.setText("");
        }
    }

    @Override
    public void onRoadItemClick(String tag, int position) {
        if ("9".equals(tag)) {
            // The position indexes the same road list that was passed to the dialog.
            RoadInfo selectRoadInfo = currentContract.getRoadList().get(position);
            currentRoadId = selectRoadInfo.getRoadId();
            mTvRoad.setText(selectRoadInfo.getRoadName());
            // Changing the road starts a new pile-number lookup for the current location.
            selectPileNo();
        }
    }

}
