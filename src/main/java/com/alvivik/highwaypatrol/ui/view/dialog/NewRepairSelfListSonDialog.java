/*
 * Shows the inspection projects of one NewRepairSelfInfo as a checkable list, titled with that
 * item's test type name. Row taps come back through onItemClick, which flips isChecked on the bean
 * in the parent's own inspection project list. The close icon and the submit button both post a
 * NewRepairSelfSonEvent with type, that list and the parent's id, then dismiss. The parent must be
 * stored before onCreateView runs, because both the title and the adapter read from it.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.adapter.recycler.decoration.HorizontalDividerItemDecoration;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.NewRepairSelfSonEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;

import org.greenrobot.eventbus.EventBus;

public class NewRepairSelfListSonDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private RecyclerView contractList;
    private TextView contractTitle;
    private ImageView close;
    private Button subBtn;
    private NewRepairSelfListSonAdapter mAdapter;
    private Context context;
    private String type = "";
    /**
     * This is the parent item itself rather than a copy. Check-state changes made here are visible
     * to anyone else holding it.
     */
    private NewRepairSelfInfo projectInfos;
    public NewRepairSelfListSonDialog(Context context, String types, NewRepairSelfInfo subproject) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.type = types;
        this.projectInfos = subproject;
        onCreateView();
    }


    public void onCreateView() {
        setContentView(R.layout.dialog_subproject_list_layout);
        contractList = findViewById(R.id.contract_list);
        contractTitle = findViewById(R.id.list_view_title);
        subBtn = findViewById(R.id.dialog_subproject_list_btn);
        // A null parent fails here, because the title is read from it.
        contractTitle.setText(projectInfos.getTestTypeName());
        close = findViewById(R.id.list_close);
        close.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        initRecyclerView();
    }
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contractList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(context.getResources().getColor(R.color.line)).build());
        contractList.setLayoutManager(layoutManager);
        // The adapter gets the list returned by getInspectionProjects, so its row positions match
        // the indexes used in onItemClick.
        mAdapter = new NewRepairSelfListSonAdapter(context, projectInfos.getInspectionProjects(), R.layout.item_dialog_subproject_list);
        mAdapter.setItemCliclkListener(this);
        contractList.setAdapter(mAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_close:
                // Closing posts the same payload as submitting, so the toggles are always reported
                // back together with the parent id that identifies which item they belong to.
                EventBus.getDefault().post(new NewRepairSelfSonEvent(type, projectInfos.getInspectionProjects(),projectInfos.getId()));
                dismiss();
                break;
            case R.id.dialog_subproject_list_btn:
                EventBus.getDefault().post(new NewRepairSelfSonEvent(type, projectInfos.getInspectionProjects(),projectInfos.getId()));
                dismiss();
                break;
        }
    }
    @Override
    public void onItemClick(View v, int position) {
        // The tapped position indexes the parent's inspection project list, the same list the
        // adapter displays. Unlike the parent dialog, no position is written back into the bean.
        if(v.getId() == R.id.subproject_list_item_view){
            if(projectInfos.getInspectionProjects().get(position).isChecked()){
                projectInfos.getInspectionProjects().get(position).setChecked(false);
            }else{
                projectInfos.getInspectionProjects().get(position).setChecked(true);
            }
            // The whole list is redrawn so the toggled row picks up its new checkbox image.
            mAdapter.notifyDataSetChanged();
        }
    }
}
