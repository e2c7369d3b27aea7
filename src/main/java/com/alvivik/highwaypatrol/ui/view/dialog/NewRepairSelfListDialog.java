/*
 * Shows a checkable list of NewRepairSelfInfo items and returns the selection through EventBus.
 * Row taps from NewRepairSelfListAdapter come back to onItemClick, which flips isChecked on the
 * item and redraws the list. Both the close icon and the submit button post a NewRepairSelfEvent
 * carrying type and the whole list, then dismiss. Because ArrayList.addAll copies references, the
 * toggles change the very item objects the caller passed in.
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
import com.alvivik.highwaypatrol.api.even.NewRepairSelfEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewRepairSelfListDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private RecyclerView contractList;
    private TextView contractTitle;
    private ImageView close;
    private Button subBtn;
    /**
     * This is a new list holding the caller's item objects, in the same order as the caller's
     * list.
     */
    private List<NewRepairSelfInfo> projectInfos = new ArrayList<>();
    private NewRepairSelfListAdapter mAdapter;
    private Context context;
    private String type = "";
    public NewRepairSelfListDialog(Context context, String types, List<NewRepairSelfInfo> subproject) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.type = types;
        // The items must be added before onCreateView, because the adapter is given this list
        // there.
        projectInfos.addAll(subproject);
        onCreateView();
    }


    public void onCreateView() {
        setContentView(R.layout.dialog_subproject_list_layout);
        contractList = findViewById(R.id.contract_list);
        contractTitle = findViewById(R.id.list_view_title);
        subBtn = findViewById(R.id.dialog_subproject_list_btn);
        contractTitle.setText(context.getString(R.string.new_repair_self_list));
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
        mAdapter = new NewRepairSelfListAdapter(context, projectInfos, R.layout.item_dialog_subproject_list);
        mAdapter.setItemCliclkListener(this);
        contractList.setAdapter(mAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_close:
                // Closing reports the current check states just as submit does, so dismissing with
                // the icon keeps the toggles that were made.
                EventBus.getDefault().post(new NewRepairSelfEvent(type, projectInfos));
                dismiss();
                break;
            case R.id.dialog_subproject_list_btn:
                EventBus.getDefault().post(new NewRepairSelfEvent(type, projectInfos));
                dismiss();
                break;
        }
    }
    @Override
    public void onItemClick(View v, int position) {
        // Only taps on the row container toggle. The position indexes projectInfos, which is also
        // the adapter's data order.
        if(v.getId() == R.id.subproject_list_item_view){
            if(projectInfos.get(position).isChecked()){
                projectInfos.get(position).setChecked(false);
            }else{
                projectInfos.get(position).setChecked(true);
            }
            // The toggled item records its own index, so a receiver of the event can tell where it
            // sat in this list.
            projectInfos.get(position).position = position;
            // A full refresh rebinds every row, which redraws the changed checkbox image.
            mAdapter.notifyDataSetChanged();
        }
    }
}
