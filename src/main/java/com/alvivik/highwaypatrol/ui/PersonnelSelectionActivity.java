/*
 * Lets the user pick either people or roles, optionally narrowed to a department, and returns the
 * choice as an EventBus PersonnelEvent before closing. The field flag selects the mode: 0 for
 * people, 1 for roles. setTabStatus redraws the two tabs and calls initData, which asks
 * PersonalLogic for the matching list. onResponse then fills the adapter and restores ticks from a
 * PersonnelEvent passed in as "userState". Ticking a person clears every role and the reverse, so
 * only one kind is selected at a time. The department list is fetched once through
 * DictionaryLogic, given an "all" entry with key "0", cached, and shown in SelectDepartmentDialog;
 * picking a new department reloads the current list.
 */
package com.alvivik.highwaypatrol.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.personal.PersonalLogic;
import com.alvivik.highwaypatrol.model.RoleInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.PersonneSelectionAdapter;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.RoleSelectionAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectDepartmentDialog;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonnelSelectionActivity extends BasicActivity implements View.OnClickListener, OnItemClickListener, SelectDepartmentDialog.OnDepartmentItemClick {
    @ViewInject(R.id.department_name)
    private TextView departmentName;
    @ViewInject(R.id.personnel_tab)
    private TextView personnelTab;
    @ViewInject(R.id.role_tab)
    private TextView roleTab;
    @ViewInject(R.id.personnel_recycler)
    private RecyclerView personnelRecycler;
    @ViewInject(R.id.role_recycler)
    private RecyclerView roleRecycler;
    @ViewInject(R.id.personnel_tab_ll)
    private LinearLayout personnelTabll;

    /**
     * 0 shows and loads people, 1 shows and loads roles; initData requests nothing for any other
     * value.
     */
    private int flag = 0;
    private PersonneSelectionAdapter personneAdapter;
    private RoleSelectionAdapter roleAdapter;
    /**
     * Replaced by each people response; the adapter is pointed at the new list with setDataSource
     * each time.
     */
    private List<UserInfo> personnelList = new ArrayList<>();
    private List<RoleInfo> roleList = new ArrayList<>();
    /**
     * Cached department choices, including the prepended "all" entry once loaded, so the dialog
     * reopens without a new request.
     */
    private List<TypeInfo> mTypeList = new ArrayList<>();
    /**
     * Also the key of the "all" entry in the department list.
     */
    private static final String DEFAULT_DEPART_ID = "0";
    /**
     * Last department picked in the dialog; once set, initData uses departmentId instead of the
     * incoming section id.
     */
    private TypeInfo selectTypeInfo;

    private PersonalLogic personalLogic;
    private DictionaryLogic dictionaryLogic;
    /**
     * Sent with each list request and in the submitted event; it holds "glcId,yhdwId", the
     * incoming section id, a picked department key, or "0".
     */
    private String departmentId;
    private String type;
    private String glcId;
    private String yhdwId;
    /**
     * Earlier selection passed in by the caller; it supplies the mode, section and ticks to
     * restore, and it is set to null on the first item tap.
     */
    private PersonnelEvent userState;
    /**
     * When true, the tab row is hidden.
     */
    private boolean isPersonnelMultiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_selection);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        type = getIntent().getStringExtra("type");
        glcId = getIntent().getStringExtra("glcId");
        yhdwId = getIntent().getStringExtra("yhdwId");
        userState = (PersonnelEvent) getIntent().getSerializableExtra("userState");
        // Both ids are needed; for example, glcId "12" and yhdwId "34" give "12,34", otherwise the
        // id is "0".
        if (glcId != null && yhdwId != null) {
            departmentId = glcId + "," + yhdwId;
        } else {
            departmentId = DEFAULT_DEPART_ID;
        }
        isPersonnelMultiple = getIntent().getBooleanExtra("isPersonnelMultiple", false);
        // Both logics are registered before setTabStatus, which issues the first request through
        // personalLogic.
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        personalLogic = registLogic(new PersonalLogic(this, this));
        setTitleBar(true, "人员选择", false);
        // A passed-in selection overrides both the mode and the department, so the screen reopens
        // on the tab and section it came from; an empty section id falls back to "0".
        if (userState == null) {
            flag = 0;
        } else {
            flag = userState.getFlag();
            if (TextUtils.isEmpty(userState.getSectionId())) {
                departmentId = DEFAULT_DEPART_ID;
            } else {
                departmentId = userState.getSectionId();
            }
        }
        // The adapters must exist before the first request, since onResponse writes into them.
        setRecycler();
        setTabStatus();
    }

    /**
     * Issues one request for the current mode and shows a progress dialog, which onResponse hides.
     */
    public void initData() {
        if (flag == 0) {
            // While a previous selection is held and no department has been picked, requests use
            // its section id as given rather than departmentId. userState is cleared on the first
            // item tap.
            if (userState == null || selectTypeInfo != null) {
                showProgress(getString(R.string.loading_text));
                personalLogic.getUserListWithCondition(departmentId);
            } else {
                showProgress(getString(R.string.loading_text));
                personalLogic.getUserListWithCondition(userState.getSectionId());
            }
        } else if (flag == 1) {
            if (userState == null || selectTypeInfo != null) {
                showProgress(getString(R.string.loading_text));
                personalLogic.getRoleListWithCondition(departmentId);
            } else {
                showProgress(getString(R.string.loading_text));
                personalLogic.getRoleListWithCondition(userState.getSectionId());
            }
        }
    }

    /**
     * 更改tab状态
     *
     */
    public void setTabStatus() {
        // Hiding the row leaves only the list that flag selects; nothing here makes the row
        // visible again.
        if (isPersonnelMultiple) {
            personnelTabll.setVisibility(View.GONE);
        }
        // Colours and backgrounds swap so the active tab is white on the selected background and
        // the other tab is blue.
        if (flag == 0) {
            personnelTab.setTextColor(getResources().getColor(R.color.white));
            personnelTab.setBackgroundResource(R.drawable.shape_personnel_left_selection_bg);
            roleTab.setTextColor(getResources().getColor(R.color.blue));
            roleTab.setBackgroundResource(R.drawable.shape_personnel_right_nomal_bg);
            personnelRecycler.setVisibility(View.VISIBLE);
            roleRecycler.setVisibility(View.GONE);
        } else {
            personnelTab.setTextColor(getResources().getColor(R.color.blue));
            personnelTab.setBackgroundResource(R.drawable.shape_personnel_left_nomal_bg);
            roleTab.setTextColor(getResources().getColor(R.color.white));
            roleTab.setBackgroundResource(R.drawable.shape_personnel_right_select_bg);
            personnelRecycler.setVisibility(View.GONE);
            roleRecycler.setVisibility(View.VISIBLE);
        }
        // Every call reloads, so tapping the tab that is already active fetches its list again.
        initData();
    }

    public void setRecycler() {
        // People are laid out in a four-column grid and roles in a vertical list; both adapters
        // report taps to onItemClick.
        GridLayoutManager personnelManager = new GridLayoutManager(this, 4);
        personnelRecycler.setLayoutManager(personnelManager);
        personneAdapter = new PersonneSelectionAdapter(this, personnelList, R.layout.activity_personnel_selection_item);
        personneAdapter.setItemCliclkListener(this);
        personnelRecycler.setAdapter(personneAdapter);

        LinearLayoutManager roleManager = new LinearLayoutManager(this);
        roleManager.setOrientation(LinearLayoutManager.VERTICAL);
        roleRecycler.setLayoutManager(roleManager);
        roleAdapter = new RoleSelectionAdapter(this, roleList, R.layout.activity_role_selection_item);
        roleAdapter.setItemCliclkListener(this);
        roleRecycler.setAdapter(roleAdapter);
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Each case hides the progress dialog first, even when checkResponse rejects the result.
        switch (msg.what) {
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            case R.id.getUserListWithCondition:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    // The server list replaces the old one, so ticks made before a reload are lost
                    // unless userState still holds them.
                    personnelList = (List<UserInfo>) result.getData();
                    // Ticks are restored only when the earlier selection was of people, matching
                    // entries by uId; for example, a saved uId "5" marked checked checks the new
                    // entry with uId "5".
                    if (userState != null && userState.getFlag() == 0){
                        for (int i = 0; i < personnelList.size(); i++){
                            for (int j = 0; j < userState.getData().size(); j++){
                                if (personnelList.get(i).getuId().equals(userState.getData().get(j).getuId())){
                                    personnelList.get(i).setChecked(userState.getData().get(j).isChecked());
                                }
                            }
                        }
                    }
                    // setDataSource is needed because personnelList now refers to a new list
                    // object.
                    personneAdapter.setDataSource(personnelList);
                    personneAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.getRoleListWithCondition:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    roleList = (List<RoleInfo>) result.getData();
                    // The same restore for roles, matching by roleId and copying the selected
                    // state.
                    if (userState != null && userState.getFlag() == 1) {
                        for (int i = 0; i < roleList.size(); i++){
                            for (int j = 0; j < userState.getRoles().size(); j++){
                                if (roleList.get(i).getRoleId().equals(userState.getRoles().get(j).getRoleId())){
                                    roleList.get(i).setSelected(userState.getRoles().get(j).isSelected());
                                }
                            }
                        }
                    }
                    roleAdapter.setDataSource(roleList);
                    roleAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Submit sends the whole list for the current mode, with each entry's checked or selected
     * state marking the choice, and null for the other list, along with type, departmentId and
     * flag.
     */
    @OnClick({R.id.personnel_tab, R.id.role_tab, R.id.personnel_submit_button,R.id.department_view})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personnel_tab:
                flag = 0;
                setTabStatus();
                break;
            case R.id.role_tab:
                flag = 1;
                setTabStatus();
                break;
            case R.id.personnel_submit_button:
                if(flag==0){
                    EventBus.getDefault().post(new PersonnelEvent(type,departmentId,personnelList,null,flag));
                }else{
                    EventBus.getDefault().post(new PersonnelEvent(type,departmentId,null,roleList,flag));
                }
                finish();
                break;
            case R.id.department_view:
                selactDepartment();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()){
            case R.id.personnel_view:
                // Any tap drops userState, so later reloads use departmentId and stop restoring
                // the earlier ticks.
                userState = null;
                if (personnelList.get(position).isChecked()){
                    personnelList.get(position).setChecked(false);
                }else{
                    personnelList.get(position).setChecked(true);
                }
                personneAdapter.notifyItemChanged(position);
                // Ticking or unticking a person clears every role, keeping the selection to one
                // kind.
                clearRoleState(roleList);
                break;
            case R.id.role_view:
                userState = null;
                if (roleList.get(position).isSelected()){
                    roleList.get(position).setSelected(false);
                }else{
                    roleList.get(position).setSelected(true);
                }
                // The reverse case: a role tap clears every person.
                clearState(personnelList);
                roleAdapter.notifyItemChanged(position);
                break;
        }
    }
    private void selactDepartment(){
        try {
            // Opens the dialog from the cached list when it has entries; otherwise it requests
            // dictionary type 9, and getDictionaryTypeList opens the dialog when the response
            // arrives.
            if (mTypeList != null && mTypeList.size() > 0){
                toDoialog(mTypeList);
            }else{
                showProgress(getString(R.string.loading_text));
                dictionaryLogic.getDictionaryTypeList(9);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDepartmentItemClick(TypeInfo tInfo) {
        departmentName.setText(tInfo.getTypeValue());
        // departmentId takes the key even for "0", but the label then shows the choose-department
        // prompt instead of the entry's text.
        departmentId = tInfo.getTypeKey();
        if (tInfo.getTypeKey().equals("0")){
            departmentName.setText(getString(R.string.choose_department_prompt));
        }
        // Picking the same key again skips the reload; the first pick always reloads because
        // selectTypeInfo starts null.
        if (selectTypeInfo != null && selectTypeInfo.getTypeKey().equals(tInfo.getTypeKey())){
            return;
        }else{
            selectTypeInfo = tInfo;
            initData();
        }
    }

    public void clearRoleState(List<RoleInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
        // Redraws only once setRecycler has created the adapter.
        if (roleAdapter != null) {
            roleAdapter.notifyDataSetChanged();
        }
    }

    public void clearState(List<UserInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
        }
        if (personneAdapter != null) {
            personneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析 部门列表数据
     *
     * @param msg
     */
    private void getDictionaryTypeList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    mTypeList = (List<TypeInfo>) result.getData();
                    // The "all" entry with key "0" is prepended only to a non-empty list, and only
                    // on a fresh response, so reopening from the cache does not add it twice.
                    if (mTypeList != null && mTypeList.size() > 0) {
                        TypeInfo info = new TypeInfo();
                        info.setTypeKey("0");
                        info.setTypeValue(getString(R.string.all));
                        mTypeList.add(0, info);
                    }
                    // The dialog is shown even when the returned list is empty.
                    toDoialog(mTypeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void toDoialog(List<TypeInfo> mTypeList) {
        SelectDepartmentDialog mDialog = new SelectDepartmentDialog(this,mTypeList);
        // Sized before show(): width is the screen width minus 100, height is two fifths of the
        // screen height; for example, 1080 by 1920 gives 980 by 768.
        mDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        mDialog.getWindow().getAttributes().height = (MyUtil.getScreenHeight(this) * 2) / 5;
        mDialog.setOnDepartmentItemClick(this);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
