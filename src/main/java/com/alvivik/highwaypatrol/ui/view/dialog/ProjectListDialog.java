/*
 * Shows a list of ProjectInfo items in a dialog sized from the screen. A tap on a row posts a
 * ProjectEvent with type and the chosen item through EventBus, then closes the dialog. The close
 * icon only dismisses and posts nothing. The window size is set in the constructor before
 * onCreateView inflates the content.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ProjectEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.ProjectInfo;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectListDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private RecyclerView contractList;
    private TextView contractTitle;
    private ImageView close;
    /**
     * The caller's items are copied into this list in the same order, so positions reported by the
     * adapter index into it.
     */
    private List<ProjectInfo> projectInfos = new ArrayList<>();
    private ProjectListAdapter mAdapter;
    private Context context;
    private String type = "";
    public ProjectListDialog(Context context, String type,List<ProjectInfo> subproject) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.type = type;
        projectInfos.addAll(subproject);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is set to the screen width from MyUtil minus 100 pixels.
        lp.width = MyUtil.getScreenWidth(context)-100;
        //获取屏幕尺寸信息
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On a display shorter than MyUtil.dip2px(context, 300), setLayout makes both dimensions
        // wrap content, which also replaces the width chosen above.
        if(dm.heightPixels < MyUtil.dip2px(context,300) ){
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }else {
            // Otherwise the height is three fifths of the screen height. The multiplication
            // happens before the integer division, so a 1920-pixel height gives 5760 / 5 = 1152.
            int height = MyUtil.getScreenHeight(context) * 3 / 5;
            lp.height = height;
        }

        onCreateView();
    }


    public void onCreateView() {
        setContentView(R.layout.patrol_type_list_layout);
        contractList = findViewById(R.id.contract_list);
        contractTitle = findViewById(R.id.list_view_title);
        contractTitle.setText(context.getString(R.string.pepair_work_project_list));
        close = findViewById(R.id.list_close);
        close.setOnClickListener(this);
        initRecyclerView();
    }
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contractList.setLayoutManager(layoutManager);
        mAdapter = new ProjectListAdapter(context, projectInfos, R.layout.road_list_item);
        mAdapter.setItemCliclkListener(this);
        contractList.setAdapter(mAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_close:
                dismiss();
                break;
        }
    }
    @Override
    public void onItemClick(View v, int position) {
        if(v.getId() == R.id.road_list_item_view){
            // The chosen item is sent as an object rather than an index, so the receiver does not
            // depend on this list's order.
            EventBus.getDefault().post(new ProjectEvent(type,projectInfos.get(position)));
            dismiss();
        }
    }
}
