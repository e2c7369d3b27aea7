/*
 * Runs the repair self-check screen: it loads inspection projects for the typeKey and contractId
 * passed in the Intent, lets the user choose projects and then sub-items through two dialogs, and
 * records a qualified answer for each sub-item. Dialog selections come back as EventBus events
 * whose type string is "4" for projects and "5" for sub-items, and are pushed into
 * NewRepairSelfAdapter2. Answers collect in a map keyed by ipid, and the footer button sends them
 * with repairId through RepairLogic.saveQualified. The activity is subscribed to EventBus from
 * onCreate to onDestroy, and on a successful save it posts NewRepairSelfSucceedEvent and finishes.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.NewRepairSelfEvent;
import com.alvivik.highwaypatrol.api.even.NewRepairSelfSonEvent;
import com.alvivik.highwaypatrol.api.even.NewRepairSelfSucceedEvent;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.model.NewRepairCommitAllInfo;
import com.alvivik.highwaypatrol.model.NewRepairSelfCommitInfo;
import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;
import com.alvivik.highwaypatrol.model.SubProjectInfo;
import com.alvivik.highwaypatrol.ui.repair.adapter.NewRepairSelfAdapter2;
import com.alvivik.highwaypatrol.ui.repair.adapter.NewRepairSelfSubAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.NewRepairSelfListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.NewRepairSelfListSonDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the click handler for the toll-gate row and as the adapter's listener for subtitle
 * taps and sub-item answers.
 */
public class NewRepairSelfActivity extends BasicActivity implements View.OnClickListener, NewRepairSelfAdapter2.OnSubTitleClickListener {

    @ViewInject(R.id.child_recycler)
    private XRecyclerView childRecycler;

    /**
     * Copied into every submission, so each saved answer is tied to this repair.
     */
    private String repairId;

    //项目信息typeKey
    private String typeKey;

    //合同信息
    private String contractId;
    private RepairLogic repairLogic;
    /**
     * Raw inspection-list reply; despite its declared type, each element is itself a list and is
     * flattened into mNewRepairSelfList.
     */
    private List<NewRepairSelfInfo> mNewRepairSelfList2;
    //收费站弹窗的list
    private List<NewRepairSelfInfo> mNewRepairSelfList;
    private TextView tvSubmitButton;

    /**
     * Checked projects from the latest type "4" event; the adapter is handed this same list
     * instance.
     */
    private List<NewRepairSelfInfo> subProjectList = new ArrayList<>();
    /**
     * Reused for every type "5" event, so each update hands the adapter the same list instance
     * with new contents.
     */
    private List<NewRepairSelfInfo.InspectionProjectsBean> subItemList = new ArrayList<>();

    private List<SubProjectInfo> test1List;
    private NewRepairSelfAdapter2 adapter;
    private NewRepairSelfSubAdapter newRepairSelfSubAdapter;

    /**
     * Empty starting data for the adapter; real rows arrive later through updateData.
     */
    private List<NewRepairSelfInfo> tempList = new ArrayList<>();
    private List<NewRepairSelfCommitInfo> data = new ArrayList<>();
    /**
     * One answer per ipid; the LinkedHashMap keeps first-insertion order, so a re-answered ipid
     * keeps its place but gets the new value.
     */
    private Map<String, NewRepairSelfCommitInfo> map;
    /**
     * A single instance reused for every submit tap; its repair id and answer list are overwritten
     * each time.
     */
    NewRepairCommitAllInfo comitAllInfo = new NewRepairCommitAllInfo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_repair_self);
        // Registered here so dialog events are delivered while the screen exists; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "维修自检", false);
        // Any extra the caller did not supply is read as null and forwarded to the request as is.
        typeKey = getIntent().getStringExtra("typeKey");
        contractId = getIntent().getStringExtra("contractId");
        repairId = getIntent().getStringExtra("repairId");
        repairLogic = registLogic(new RepairLogic(this, this));
        // The reply is handled in onResponse under R.id.inspectionList.
        repairLogic.inspectionList(typeKey, contractId);
        // onSubItemContentGet writes into this map, so it must exist before the list can report
        // any answer.
        map = new LinkedHashMap<>();
        initRecyclerView();
    }




    private void initRecyclerView() {
        childRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new NewRepairSelfAdapter2(this, tempList);
        adapter.setOnSubTitleClickListener(this);
        childRecycler.setAdapter(adapter);

        // The content view is passed only for layout parameters; attachToRoot is false because
        // XRecyclerView adds the footer itself.
        View footView = LayoutInflater.from(this).inflate(R.layout.item_foot_view, (ViewGroup) findViewById(android.R.id.content), false);

        childRecycler.setFootView(footView);

        // The list only changes through dialog selections, so pull-to-refresh is turned off.
        childRecycler.setPullRefreshEnabled(false);

        // The submit button sits inside the footer, so it can only be looked up after the footer
        // is inflated.
        tvSubmitButton = footView.findViewById(R.id.tv_submit_button);

        setFootViewClick();


    }

    private void setFootViewClick() {
        tvSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // data is rebuilt from map on every tap, so repeated taps never carry an answer
                // twice.
                data = new ArrayList<>();
                // Example: answers for ipid 7, then 3, then 7 again produce data [new answer for
                // 7, answer for 3].
                for (Map.Entry<String, NewRepairSelfCommitInfo> entry : map.entrySet()) {
                    data.add(entry.getValue());
                }
                comitAllInfo.setRepairId(repairId);
                comitAllInfo.setNewRepairSelfCommitInfo(data);

                // The outcome is handled in onResponse under R.id.saveQualified.
                repairLogic.saveQualified(comitAllInfo);
            }
        });
    }


    @Override
    public void OnSubTitleClick(NewRepairSelfSubAdapter newRepairSelfSubAdapter, NewRepairSelfInfo itemList) {
        // Tag "5" is what onNewRepairSelfSonEvent matches to recognise this dialog's reply.
        showProjectListSonDialog("5", itemList);
        this.newRepairSelfSubAdapter = newRepairSelfSubAdapter;
    }

    @Override
    public void onSubItemContentGet(int itemId, String content, int threeIpid) {
        // Example: itemId 12, content "1", threeIpid 40 stores {ipid "40", threeId "12",
        // isQualified "1"} under key "40", replacing any earlier answer for 40.
        NewRepairSelfCommitInfo info = new NewRepairSelfCommitInfo();
        info.setIsQualified(content);
        info.setIpid(String.valueOf(threeIpid));
        info.setThreeId(String.valueOf(itemId));
        map.put(String.valueOf(threeIpid), info);
        map.size();
    }

    @OnClick({R.id.repair_tollGate_rl})
    @Override
    public void onClick(View view) {
        // The tap is ignored whenever ClickEventUtils.needRaiseClickEvent() returns true.
        if (ClickEventUtils.needRaiseClickEvent()) {
            return;
        }
        switch (view.getId()) {
            case R.id.repair_tollGate_rl: { //收费站
                // Uses the flattened list, which stays null until a non-empty inspection list has
                // been received.
                showProjectListDialog("4", mNewRepairSelfList);
                break;
            }
        }
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.inspectionList: {
                hideProgress();
                // Only a reply that passes checkResponse fills the dialog list.
                getSubProjectList(msg);
                break;
            }
            case R.id.saveQualified: {
                hideProgress();
                if (checkResponse(msg)) {
                    // Other subscribers are told before the screen closes.
                    EventBus.getDefault().post(new NewRepairSelfSucceedEvent());
                    showToast("提交成功!");
                    finish();
                } else {
                    // The map is kept, so a retry rebuilds data from every answer given so far.
                    data.clear();
                    showToast("提交失败！");
                }
                break;
            }
        }
    }

    private void getSubProjectList(Message msg) {
        if (checkResponse(msg)) {//请求成功
            try {
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.getData() != null) {
                    // Example: a reply of [[a, b], [c]] becomes mNewRepairSelfList [a, b, c]; an
                    // empty reply leaves it null.
                    mNewRepairSelfList2 = (List<NewRepairSelfInfo>) infoResult.getData();
                    if (mNewRepairSelfList2.size() != 0) {
                        mNewRepairSelfList = new ArrayList<>();
                        // each element of the response is itself a list of items
                        for (int i = 0; i < mNewRepairSelfList2.size(); i++) {
                            for (int j = 0; j < ((List) mNewRepairSelfList2.get(i)).size(); j++) {
                                ((List) mNewRepairSelfList).add(((List) mNewRepairSelfList2.get(i)).get(j));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A reply of an unexpected shape, such as a ClassCastException on the inner lists,
                // is only logged and leaves the list as it was.
                e.printStackTrace();
            }

        }
    }

    /**
     * 弹窗
     */
    public void showProjectListDialog(String fromTag, List<NewRepairSelfInfo> newRepairSelfInfos) {
        NewRepairSelfListDialog repairListDailog = new NewRepairSelfListDialog(this, fromTag, newRepairSelfInfos);
        WindowManager.LayoutParams params = repairListDailog.getWindow().getAttributes();
        // Example: on a 1080 x 1920 screen this sets 980 wide and 1920 * 3 / 5 = 1152 high, using
        // integer division.
        params.width = MyUtil.getScreenWidth(this) - 100;
        params.height = MyUtil.getScreenHeight(this) * 3 / 5;
        repairListDailog.show();
    }

    /**
     * 弹窗
     */
    public void showProjectListSonDialog(String fromTag, NewRepairSelfInfo itemList) {
        NewRepairSelfListSonDialog repairSonDailog = new NewRepairSelfListSonDialog(this, fromTag, itemList);
        WindowManager.LayoutParams params = repairSonDailog.getWindow().getAttributes();
        // Same sizing as the project dialog: screen width minus 100 and three fifths of the screen
        // height.
        params.width = MyUtil.getScreenWidth(this) - 100;
        params.height = MyUtil.getScreenHeight(this) * 3 / 5;
        repairSonDailog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewRepairSelfEvent(NewRepairSelfEvent newRepairSelfEvent) {
        if (newRepairSelfEvent != null) {
            // Only project selections are handled here; sub-item events arrive on the other
            // subscriber.
            if (newRepairSelfEvent.getType().equals("4")) {
                // The list is cleared only when the event carries data, so an empty event leaves
                // the shown projects unchanged.
                if (newRepairSelfEvent.getData().size() > 0) {
                    subProjectList.clear();
                }
                for (int i = 0; i < newRepairSelfEvent.getData().size(); i++) {
                    // Unchecked entries are dropped, so the adapter receives only the selected
                    // projects.
                    if (newRepairSelfEvent.getData().get(i).isChecked()) {
                        subProjectList.add(newRepairSelfEvent.getData().get(i));
                    }
                }
                adapter.updateData(subProjectList);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewRepairSelfSonEvent(NewRepairSelfSonEvent newRepairSelfSonEvent) {
        if (newRepairSelfSonEvent != null) {
            if (newRepairSelfSonEvent.getType().equals("5")) {
                // Unlike the project list, this is cleared on every type "5" event, even one with
                // no data.
                subItemList.clear();
                for (int i = 0; i < newRepairSelfSonEvent.getData().size(); i++) {
                    if (newRepairSelfSonEvent.getData().get(i).isChecked()) {
                        subItemList.add(newRepairSelfSonEvent.getData().get(i));
                    }
                }
                // getItemId tells the adapter which project's sub-items to replace.
                adapter.updateSubItem(newRepairSelfSonEvent.getItemId(), subItemList);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
