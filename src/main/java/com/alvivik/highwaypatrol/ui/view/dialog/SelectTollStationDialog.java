/*
 * Shows a titled list of TypeInfo entries in a bottom dialog and reports the tapped entry through
 * OnDepartmentItemClick. The layout is inflated in onCreate, so initView and initRecyclerView run
 * on first show. They hide the search icon and text field of the reused layout and attach a
 * DepartmentAdapter over the same list. Taps come back in onItemClick with a view and position,
 * and the dialog looks up the entry, notifies the listener if one is set, and dismisses.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.TypeInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectTollStationDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private List<TypeInfo> departmentList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ImageView close, search;
    private TextView title;
    private EditText mEditText;
    private Context context;
    private DepartmentAdapter mAdapter;
    private String type = "";

    public SelectTollStationDialog(Context context, List<TypeInfo> departmentList) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so the adapter and the position
        // lookup in onItemClick both see any later changes the caller makes to it.
        this.departmentList = departmentList;
    }

    public interface OnDepartmentItemClick {
        void onDepartmentItemClick(TypeInfo departmentInfo);
    }

    private OnDepartmentItemClick mOnDepartmentItemClick;

    /**
     * Can be set any time before a row is tapped; with no listener, a tap only closes the dialog.
     */
    public void setOnDepartmentItemClick(OnDepartmentItemClick onDepartmentItemClick) {
        this.mOnDepartmentItemClick = onDepartmentItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_pile_no_layout);
        initView();
    }

    public void initView() {
        mRecyclerView = findViewById(R.id.rv_pile_no);
        close = findViewById(R.id.list_close);
        search = findViewById(R.id.list_search);
        title = findViewById(R.id.list_view_title);
        title.setText("维修收费选择");
        close.setOnClickListener(this);
        mEditText = findViewById(R.id.title_txt);
        mEditText.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        initRecyclerView();
    }

    public void initRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        //设置为垂直布局，这也是默认的
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        //设置Adapter
        mAdapter = new DepartmentAdapter(context, departmentList, R.layout.pile_list_item);
        // Registers this dialog as the adapter's OnItemClickListener; onItemClick treats the
        // position it receives as an index into departmentList.
        mAdapter.setItemCliclkListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps reported with the contract_list_item_view id select an entry; any other id is
        // ignored and leaves the dialog open.
        switch (view.getId()) {
            case R.id.contract_list_item_view:
                if (mOnDepartmentItemClick != null) {
                    mOnDepartmentItemClick.onDepartmentItemClick(departmentList.get(position));
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
