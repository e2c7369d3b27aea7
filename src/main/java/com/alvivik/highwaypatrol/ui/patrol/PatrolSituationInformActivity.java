/*
 * Collects a status notification made of typed text or a recorded voice clip, up to four photos,
 * and recipients picked as users or as roles, then sends it through NotifyLogic. Photos live in
 * two parallel lists: localPicList holds compressed local paths for the grid adapter and picList
 * holds the server URLs from upload, and while fewer than four photos are present each ends in a
 * "head" placeholder that works as the add tile. Chosen photos are uploaded at once (takeSuccess,
 * then getImgList). A delete first asks the server and then trims both lists at the same index.
 * Recipients arrive by EventBus from the personnel selection screen, and on submit judge() builds
 * JSON and checks the inputs before sendStatusNotify.
 */
package com.alvivik.highwaypatrol.ui.patrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.google.gson.Gson;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.notify.NotifyLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.PlanApplyImgAdapter;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发送状态通知
 *
 */

public class PatrolSituationInformActivity extends BasicAudioActivity implements OnItemClickListener, View.OnClickListener {
    @ViewInject(R.id.llRoot)
    private View mLlRoot;
    @ViewInject(R.id.audio_text)
    private TextView audioText;
    @ViewInject(R.id.audio_img)
    private ImageView audioImg;
    @ViewInject(R.id.plan_approver_text)
    private TextView selectUser;
    @ViewInject(R.id.plan_content)
    private EditText contentEdit;
    @ViewInject(R.id.patrol_inform_img_list)
    private RecyclerView patrolInformImgList;
    @ViewInject(R.id.audio_view)
    private LinearLayout audioView;


    /**
     * Upper bound on entries in localPicList and picList, placeholder included; once four real
     * photos are held the placeholder is left out.
     */
    private int photoCount = 4;//图片最大数

    private boolean isAudioRecord = false;
    private PlanApplyImgAdapter adapter;
    /**
     * Server URLs for uploaded photos; deleting relies on the same position here and in
     * localPicList naming the same photo.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Scratch copy that judge() rebuilds on each submit: picList without its trailing placeholder.
     */
    private List<String> upLoadPicList = new ArrayList<>();
    /**
     * Voice URL from the last successful uploadVoice response; empty means no clip, which judge()
     * accepts only when text was typed.
     */
    private String upLoadAudioPath = "";
    private String contenDecs = "";
    private NotifyLogic notifyLogic;
    /**
     * User IDs and role IDs are kept apart and both are sent, so a submit can target users and
     * roles together.
     */
    private List<String> uIdList = new ArrayList<>();
    private List<String> roleIdList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * The user and role JSON strings stay null until onPersonnelEvent handles a selection of that
     * kind.
     */
    private String picPathJson, uIdListJson, uRoleListJson;
    /**
     * Last selection event, handed back to the selection screen on the next visit.
     */
    private PersonnelEvent userState;
    private CapturePhotoHelper photoHelper;
    /**
     * Position of the photo whose delete request is in flight; -1 until the first delete.
     */
    private int deleteImageIndex = -1;
    private List<String> localPicList = new ArrayList<>();
    private UserLogic userLogic;
    private Uri mAudioPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroy, so events are delivered only
        // while the screen exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_inform);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "发送状态通知", false);
        notifyLogic = registLogic(new NotifyLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));

        // Both lists start holding only the placeholder, so the grid opens with just the add tile
        // and index 0 means the same entry in both.
        picList.add("head");
        localPicList.add("head");
        isAudioPermissions();
        initRecyclerView();
        initAudioRecordManager(audioText, audioImg, mLlRoot, contentEdit);
        setListener(null);

    }

    public void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        patrolInformImgList.setLayoutManager(gridLayoutManager);
        // The adapter is given localPicList itself, so in-place changes show after
        // notifyDataSetChanged.
        adapter = new PlanApplyImgAdapter(this, localPicList, R.layout.credentials_pic_item);
        adapter.setOnItemClickListener(this);
        patrolInformImgList.setAdapter(adapter);
    }

    @Override
    @OnClick({R.id.patrol_approver_view, R.id.patrol_inform_submit_button, R.id.llRoot, R.id.audio_text})
    public void onClick(View v) {
        // When this returns true the click is dropped with no action.
        if (ClickEventUtils.needRaiseClickEvent())
            return;
        switch (v.getId()) {
            case R.id.patrol_approver_view:
                Intent intent = new Intent(this, PersonnelSelectionActivity.class);
                // "3" tags requests from this screen; onPersonnelEvent ignores events of any other
                // type.
                intent.putExtra("type", "3");
                intent.putExtra("userState", userState);
                startActivity(intent);
                break;
            case R.id.patrol_inform_submit_button:
                // The progress shown here is hidden by the sendStatusNotify response, or at once
                // when commit() sends nothing.
                showProgress(getString(R.string.loading_text));
                commit();
                break;
            case R.id.llRoot:
                hideSoftKeyBoard();
                break;
            case R.id.audio_text://语音点击事件
                // Tapping the re-record label resets it to the hold-to-speak prompt and icon, and
                // drops the uploaded clip.
                if ( audioText.getText().toString().equals("重新录入")) {
                    audioText.setTextColor(getResources().getColor(R.color.main_text_black));
                    audioText.setText("按住说话");
                    audioImg.setImageResource(R.mipmap.audio);
                    upLoadAudioPath = "";
                }
                break;

        }
    }

    @Override
    public void onResponse(Message message) {
        super.onResponse(message);
        switch (message.what) {
            case R.id.sendStatusNotify:
                // Hides the progress shown at submit whatever the outcome; only on success is the
                // server message shown and the screen closed, so a failure leaves the form filled
                // for another try.
                hideProgress();
                if (checkResponse(message)) {
                    showToast(((InfoResult) message.obj).getDesc());
                    finish();
                }
                break;

            case R.id.uploadimage:
                hideProgress();
                getImgList(message);
                break;

            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(message)) {
                    InfoResult result = ((InfoResult) message.obj);
                    // Stores the uploaded clip's URL, which then satisfies the text-or-voice check
                    // in judge().
                    upLoadAudioPath = ((VoiceInfo) result.getData()).getVoiceURL();
                    ListUtil.getInstance().setResetVoiceInfo((VoiceInfo) result.getData());
                }
                break;

            case R.id.deleteImage:
                hideProgress();
                if (checkResponse(message)) {
                    // Both lists lose the same index, and the add tile returns if it was missing;
                    // e.g. [a,b,c,d] deleting 1 gives [a,c,d,head].
                    localPicList.remove(deleteImageIndex);
                    picList.remove(deleteImageIndex);
                    if (localPicList.size() < photoCount && !localPicList.contains("head")) {
                        localPicList.add("head");
                        picList.add("head");
                    }
                    adapter.setDataSource(localPicList);
                    adapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.delect_pic:
                // The server delete uses the URL at the tapped position in picList; the local
                // lists only change in the deleteImage response.
                if (picList != null && picList.size() > 0) {
                    deleteImageIndex = position;
                    showProgress("正在删除图片...");
                    userLogic.deleteImage(picList.get(position));
                }
                break;
            case R.id.select_pic:
                // The tapped tile is the placeholder, so both the full list and any shorter list
                // lead to the picker dialog.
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
                    // The preview gets a copy without the placeholder, leaving the grid list
                    // untouched; the position passes unchanged because the placeholder sits after
                    // every photo.
                    List<String> localpicList = new ArrayList<>();
                    localpicList.addAll(localPicList);
                    for (int i = 0; i < localpicList.size(); i++) {
                        if (localpicList.get(i).equals("head")) {
                            localpicList.remove(i);
                        }
                    }
                    PicturePreviewActivity.actionStart(this, localpicList, position);
                }
                break;
            default:
                break;
        }

    }

    //上传
    private void commit() {
        // Nothing is sent unless judge() passes; it also fills picPathJson and contenDecs used in
        // this call.
        if (judge()) {
            notifyLogic.sendStatusNotify(picPathJson, contenDecs, upLoadAudioPath, uIdListJson, uRoleListJson);
        } else {
            // Hides the progress shown in onClick, since no request will answer it.
            hideProgress();
        }
    }

    private boolean judge() {

        Gson gson = new Gson();
        upLoadPicList.clear();
        // The placeholder is taken to be the last entry and dropped; e.g. [u1,u2,head] becomes
        // ["u1","u2"] in the JSON.
        upLoadPicList.addAll(picList);
        if (picList.contains("head")) {
            upLoadPicList.remove(upLoadPicList.size() - 1);
        }
        picPathJson = gson.toJson(upLoadPicList);
        contenDecs = contentEdit.getText().toString();
        // Either a voice clip or typed text is enough, but not neither.
        if (TextUtils.isEmpty(upLoadAudioPath) && TextUtils.isEmpty(contenDecs)) {
            showToast("请输入描述或录音");
            return false;
        }
        // At least one user or role must be chosen.
        if (roleIdList.size() == 0 && uIdList.size() == 0) {
            showToast("请选择下发人员");
            return false;
        }
        return true;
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
        List<String> localPicList2 = new ArrayList<>();
        // Drops the last entry, normally the placeholder, before appending the new paths.
        localPicList.remove(localPicList.size() - 1);
        for (int i = 0; i < images.size(); i++) {
            // If four entries are reached, slot 3 is overwritten; e.g. [a,b,c,head] plus x,y gives
            // [a,b,c] then [a,b,c,x] then [a,b,c,y].
            if (localPicList.size() == photoCount) {
                localPicList.remove(photoCount - 1);
            }
            localPicList2.add(images.get(i).getCompressPath());
            localPicList.add(images.get(i).getCompressPath());
        }
        // The add tile returns only while there is room; [a,head] plus x,y ends as [a,x,y,head].
        if (localPicList.size() < photoCount) {
            localPicList.add("head");
        }
        showProgress(getString(R.string.loading_text));
        // Only the new paths are uploaded; picList catches up in getImgList when the URLs come
        // back.
        userLogic.upLoadImage(localPicList2);
    }

    public void getImgList(Message message) {
        if (checkResponse(message)) {
            PicInfo picInfo = (PicInfo) ((InfoResult) message.obj).getData();
            List<String> images = picInfo.getImageURL();
            // Each URL goes in before picList's last entry, the placeholder, until picList holds
            // four entries; then the placeholder is replaced and the loop stops. E.g.
            // [u1,u2,u3,head] plus u4 gives [u1,u2,u3,u4].
            for (int i = 0; i < images.size(); i++) {
                if (picList.size() == photoCount) {
                    picList.remove(photoCount - 1);
                    picList.add(images.get(i));
                    break;
                }
                picList.add(picList.size() - 1, images.get(i));
            }
            // initRecyclerView normally sets the adapter already, so the refresh branch is the
            // usual path.
            if (adapter == null) {
                adapter = new PlanApplyImgAdapter(this, localPicList, R.layout.credentials_pic_item);
                adapter.setOnItemClickListener(this);
                patrolInformImgList.setAdapter(adapter);
            } else {
                adapter.setDataSource(localPicList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // On a failed upload localPicList already holds the new paths from takeSuccess while
            // picList does not; both lists and the limit go to the adapter's keepUploaded.
            adapter.keepUploaded(localPicList, picList, photoCount);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonnelEvent(PersonnelEvent userState) {
        if (userState.getType().equals("3")) {
            this.userState = userState;
            // Flag 0 carries a user list and flag 1 a role list; each kind replaces only its own
            // IDs.
            if (userState.getFlag() == 0) {
                // An empty list returns early, keeping the previous selection and label.
                if (userState.getData().size() <= 0) {
                    return;
                }
                // Rebuilt from the checked entries, so unchecking everyone gives an empty list and
                // "[]" JSON while the label keeps its old text.
                uIdList.clear();
                for (int i = 0; i < userState.getData().size(); i++) {
                    if (userState.getData().get(i).isChecked()) {
                        uIdList.add(userState.getData().get(i).getuId());
                    }
                }
                uIdListJson = gson.toJson(uIdList);
                if (uIdList.size() > 0) {
                    selectUser.setText("已选：" + uIdList.size() + "人");
                }
            } else if (userState.getFlag() == 1) {
                if (userState.getRoles().size() <= 0) {
                    return;
                }
                roleIdList.clear();
                for (int i = 0; i < userState.getRoles().size(); i++) {
                    if (userState.getRoles().get(i).isSelected()) {
                        roleIdList.add(userState.getRoles().get(i).getRoleId());
                    }
                }
                uRoleListJson = gson.toJson(roleIdList);
                if (roleIdList.size() > 0) {
                    selectUser.setText("已选：" + roleIdList.size() + "个角色");
                }
            }
        }
    }


    public void showDialog() {
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window gets the custom view and a width of 90% of the
        // display.
        dialog.show();
        dialog.getWindow().setContentView(inflate);
        Window window = dialog.getWindow();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER); //可以设置显示的位置
        params.width = (int) (width * 0.9);
        window.setAttributes(params);

        Button dialog_paizhao = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button dialog_xiangce = (Button) dialog.findViewById(R.id.dialog_xiangce);
        dialog_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // The camera path always passes a count of 1.
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });
        dialog_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // The count passed is one photo more than the limit minus the list size, which
                // with the placeholder present equals the free photo slots; e.g. [a,head] gives
                // 5-2=3, and a full list with placeholder gives 1 on either branch.
                if (photoCount == localPicList.size()
                        && localPicList.contains("head")) {
                    photoHelper.onClick(getTakePhoto(), true, 0, 1, false);
                } else {
                    photoHelper.onClick(getTakePhoto(), true, 0, (photoCount + 1) - localPicList.size(), false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
