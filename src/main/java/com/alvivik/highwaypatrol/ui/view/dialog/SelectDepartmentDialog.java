/*
 * Shows a bottom-styled dialog listing the departments given to the constructor and reports the
 * one the user taps. onCreate inflates the shared list layout. initView hides that layout's search
 * field and icon and wires the close icon, then initRecyclerView attaches a DepartmentAdapter that
 * sends row clicks back to onItemClick. The tapped department goes to the registered
 * OnDepartmentItemClick and the dialog closes.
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

public class SelectDepartmentDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private RecyclerView mRecyclerView;
    private ImageView close;
    private ImageView search;
    private TextView title;
    private DepartmentAdapter mAdapter;
    private EditText mEditText;
    private OnDepartmentItemClick mOnDepartmentItemClick;
    /**
     * The constructor replaces this with the caller's own list rather than a copy, so rows and
     * taps reflect whatever that list holds at the time.
     */
    private List<TypeInfo> departmentList=new ArrayList<>();
    private String type="";
    private Context context;

    /**
     * Registering this is optional; onItemClick checks it for null.
     */
    public interface OnDepartmentItemClick {
        void onDepartmentItemClick(TypeInfo info);
    }
    public void setOnDepartmentItemClick(OnDepartmentItemClick OnDepartmentItemClick){
        this.mOnDepartmentItemClick=OnDepartmentItemClick;
    }

    public SelectDepartmentDialog(Context context, List<TypeInfo> departmentList) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.departmentList = departmentList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_pile_no_layout);
        initView();
    }

    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_pile_no);
        close = (ImageView) findViewById(R.id.list_close);

        search = (ImageView) findViewById(R.id.list_search);
        title = (TextView) findViewById(R.id.list_view_title);
        title.setText("部门选择列表");
        close.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.title_txt);
        // The layout is shared with the searchable pickers, and this dialog has no filter, so the
        // text field and search icon are hidden.
        mEditText.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        initRecyclerView();

    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new DepartmentAdapter(context, departmentList, R.layout.pile_list_item);
        mAdapter.setItemCliclkListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i== R.id.list_close){
            dismiss();
        }
    }

    /**
     * The position indexes departmentList directly, which matches the rows because the adapter was
     * built on that same list and nothing here filters it.
     */
    @Override
    public void onItemClick(View v, int posititon) {
        int i = v.getId();
        if(i==R.id.contract_list_item_view){
            if(mOnDepartmentItemClick != null){
                mOnDepartmentItemClick.onDepartmentItemClick(departmentList.get(posititon));
            }
            // Closes on any row tap, whether or not a listener was registered.
            dismiss();
        }
    }
}
