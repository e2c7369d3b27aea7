/*
 * Lets the user tick any number of sub-projects and publishes the whole list, with its checked
 * flags, on the default EventBus as a SubProjectEvent tagged with the caller's type. The
 * constructor builds the view right away through onCreateView and initRecyclerView, which wire a
 * SubProjectListAdapter over the dialog's own list. Row taps come back in onItemClick, which flips
 * the item's checked flag and redraws. The submit button and the close icon both post the event
 * and dismiss.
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
import com.alvivik.highwaypatrol.api.even.SubProjectEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.SubProjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubProjectListDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private RecyclerView contractList;
    private ImageView close;
    private TextView contractTitle;
    private Button subBtn;
    private List<SubProjectInfo> projectInfos = new ArrayList<>();
    private SubProjectListAdapter mAdapter;
    private Context context;
    private String type = "";

    public SubProjectListDialog(Context context, String type, List<SubProjectInfo> info) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.type = type;
        // Copies the references into a new list, so the list belongs to the dialog but the
        // SubProjectInfo objects are shared; toggling a check also changes the caller's items.
        projectInfos.addAll(info);
        onCreateView();
    }

    public void onCreateView() {
        setContentView(R.layout.dialog_subproject_list_layout);
        contractList = findViewById(R.id.contract_list);
        contractTitle = findViewById(R.id.list_view_title);
        subBtn = findViewById(R.id.dialog_subproject_list_btn);
        contractTitle.setText(context.getString(R.string.pepair_work_subproject_list));
        close = findViewById(R.id.list_close);
        close.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        initRecyclerView();
    }

    public void initRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        //设置为垂直布局，这也是默认的
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置分隔线
        contractList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(context.getResources().getColor(R.color.line))
                .build());
        //设置布局管理器
        contractList.setLayoutManager(mLinearLayoutManager);
        //设置Adapter
        mAdapter = new SubProjectListAdapter(context, projectInfos, R.layout.item_dialog_subproject_list);
        mAdapter.setItemCliclkListener(this);
        contractList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_subproject_list_btn:
                EventBus.getDefault().post(new SubProjectEvent(type, projectInfos));
                dismiss();
                break;
            case R.id.list_close:
                // Closing publishes the same event as submitting, so ticks made before closing are
                // still delivered.
                EventBus.getDefault().post(new SubProjectEvent(type, projectInfos));
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.subproject_list_item_view:
                // Flips the flag, so a checked item becomes unchecked and the reverse.
                // notifyDataSetChanged then rebinds the rows so the adapter redraws the checkbox
                // images.
                if (projectInfos.get(position).isChecked()) {
                    projectInfos.get(position).setChecked(false);
                } else {
                    projectInfos.get(position).setChecked(true);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
