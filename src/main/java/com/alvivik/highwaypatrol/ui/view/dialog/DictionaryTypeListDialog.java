/*
 * Shows a bottom dialog with a two-column grid of TypeInfo entries under a title built from the
 * caller's label. It posts the tapped entry on the default EventBus, paired with the caller's type
 * string, and then closes. Both constructors build the views at once, and the second also records
 * planType. The caller's list is kept by reference, so the adapter and onItemClick index the same
 * list the caller passed in.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.ui.patrol.adapter.PateolTypeListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DictionaryTypeListDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private Context context;
    private RecyclerView contractList;
    private PateolTypeListAdapter mAdapter;
    private ImageView close;
    private TextView contractTitle;
    private List<TypeInfo> info = new ArrayList<>();
    private String type = "";
    private String title = "";
    int planType;

    public DictionaryTypeListDialog(Context context, String type, String title, List<TypeInfo> info) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        // Not copied: the dialog, its adapter and onItemClick all read the caller's list, so
        // positions stay in step only while the caller leaves it unchanged.
        this.info = info;
        this.type = type;
        this.title = title;
        onCreateView();
    }

    public DictionaryTypeListDialog(Context context, String type, String title, List<TypeInfo> info, int planType) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.info = info;
        this.type = type;
        this.title = title;
        this.planType = planType;
        onCreateView();
    }

    public void onCreateView() {
        this.setContentView(R.layout.patrol_type_list_layout);
        contractList = (RecyclerView) this.findViewById(R.id.contract_list);
        contractTitle = (TextView) findViewById(R.id.list_view_title);
        // The title is the caller's label followed by "选择".
        contractTitle.setText(title + "选择");
        close = (ImageView) findViewById(R.id.list_close);
        close.setOnClickListener(this);
        initRecyclerView();

    }

    public void initRecyclerView() {
        // Two cells per row; a position still maps straight to an index in info.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        contractList.setLayoutManager(mLayoutManager);
        mAdapter = new PateolTypeListAdapter(context, info, R.layout.patrol_type_list_item);
        mAdapter.setItemCliclkListener(this);
        contractList.setAdapter(mAdapter);
    }



    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.list_close) {
            dismiss();

        }

    }

    @Override
    public void onItemClick(View v, int pos) {
        // Only taps on the cell's root view count; other view ids are ignored.
        if (v.getId() == R.id.patrol_type_list_item_view) {
            // pos indexes info directly, which works because the adapter was built over this same
            // list with no filtering.
            EventBus.getDefault().post(new DictionaryTypeEvent(type, info.get(pos)));

            dismiss();
        }
    }


}
