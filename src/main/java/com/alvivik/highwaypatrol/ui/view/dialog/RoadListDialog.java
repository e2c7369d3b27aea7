/*
 * Shows a list of RoadInfo items in a bottom-styled dialog. Unlike the EventBus-based dialogs, a
 * tap on a row reports type and the row position through an optional OnRoadItemClick callback and
 * then always dismisses. The callback is read only when a tap happens, so it may be set after
 * construction. The reported position follows the order of the list passed to the constructor.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.RoadInfo;

import java.util.ArrayList;
import java.util.List;

public class RoadListDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private RecyclerView contractList;
    private TextView contractTitle;
    private ImageView close;
    /**
     * The caller's roads are copied here in order, so a reported position also indexes the
     * caller's list as it was at construction.
     */
    private List<RoadInfo> roadInfo = new ArrayList<>();
    private RoadListAdapter mAdapter;
    private Context context;
    private String type = "";
    private OnRoadItemClick onRoadItemClick;

    public RoadListDialog(Context context, String type, List<RoadInfo> roadName) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.type = type;
        roadInfo.addAll(roadName);
        onCreateView();
    }

    public void setOnRoadItemClick(OnRoadItemClick onRoadItemClick) {
        this.onRoadItemClick = onRoadItemClick;
    }

    public void onCreateView() {
        setContentView(R.layout.patrol_type_list_layout);
        contractList = findViewById(R.id.contract_list);
        contractTitle = findViewById(R.id.list_view_title);
        contractTitle.setText(context.getString(R.string.patrol_road));
        close = findViewById(R.id.list_close);
        close.setOnClickListener(this);
        initRecyclerView();
    }

    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contractList.setLayoutManager(layoutManager);
        mAdapter = new RoadListAdapter(context, roadInfo, R.layout.road_list_item);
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
        if (v.getId() == R.id.road_list_item_view) {
            // When no callback is registered, the tap only closes the dialog.
            if (null != onRoadItemClick) {
                onRoadItemClick.onRoadItemClick(type, position);
            }
            dismiss();
        }
    }

    /**
     * Receives the dialog's type string and the index of the tapped road. The receiver resolves
     * the index against its own list.
     */
    public interface OnRoadItemClick {
        void onRoadItemClick(String type, int position);
    }
}
