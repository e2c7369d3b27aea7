/*
 * Lets the user pick a status notice from a list filtered live by typed number, then broadcasts
 * the choice. The constructor fills a full list and a displayed list. search rebuilds the
 * displayed list from the full one on each text change or search-icon tap and makes the adapter
 * redraw. Tapping a row posts a NoticeStatusEven on the default EventBus and closes the dialog, so
 * receivers subscribe there rather than registering a callback.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.NoticeStatusEven;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.NoticeStatusInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectNoticeDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private Context context;
    private RecyclerView mRecyclerView;
    private TextView title;
    private EditText titleEdit;
    private ImageView close;
    private ImageView search;
    private SelectNoticeAdapter mAdapter;
    private EditText mEditText;
    /**
     * mNoticeStatusList is the list the adapter shows, and each search rebuilds it.
     * allNoticeStatusList is the full set that searches filter from.
     */
    private List<NoticeStatusInfo> mNoticeStatusList = new ArrayList<>();
    private List<NoticeStatusInfo> allNoticeStatusList = new ArrayList<>();


    public SelectNoticeDialog(Context context, List<NoticeStatusInfo> noticeStatusList) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        // Both lists are filled with addAll, so clearing and refilling them never alters the
        // caller's list, though the elements are shared.
        mNoticeStatusList.addAll(noticeStatusList);
        allNoticeStatusList.addAll(mNoticeStatusList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_pile_no_layout);
        initView();
    }

    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_pile_no);
        title = (TextView) findViewById(R.id.list_view_title);
        // titleEdit and mEditText below look up the same title_txt view.
        titleEdit = (EditText) findViewById(R.id.title_txt);
        title.setText("状况通知单选择");
        titleEdit.setHint("请输入状况通知单编号查询");
        close = (ImageView) findViewById(R.id.list_close);
        close = (ImageView) findViewById(R.id.list_close);
        search = (ImageView) findViewById(R.id.list_search);
        close.setOnClickListener(this);
        search.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.title_txt);
        // The text is cleared before the watcher is attached, so this does not call search() while
        // mAdapter is still null. The watcher is attached before initRecyclerView, which works
        // only because nothing edits the field in between.
        mEditText.setText("");

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, each keystroke and deletion included.
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initRecyclerView();

    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SelectNoticeAdapter(context, mNoticeStatusList, R.layout.contract_list_item);
        mAdapter.setItemCliclkListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.list_close) {
            dismiss();
        } else if (i == R.id.list_search) {
            search();
        }
    }

    @Override
    public void onItemClick(View v, int posititon) {
        int i = v.getId();
        if (i == R.id.contract_list_item_view) {
            // getItem reads the adapter's current data, which is the filtered list, so the
            // position matches the row as displayed.
            EventBus.getDefault().post(new NoticeStatusEven(mAdapter.getItem(posititon)));
            dismiss();
        }
    }

    /**
     * A notice is kept if its number contains the keyword or the keyword contains its number. With
     * number A123, keyword 12 matches, and keyword A1234 also matches because it contains A123. An
     * empty keyword restores the full list.
     */
    public void search() {

        String keyword = mEditText.getText().toString();
        mNoticeStatusList.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < allNoticeStatusList.size(); i++) {
                NoticeStatusInfo noticeStatusInfo = allNoticeStatusList.get(i);
                String statusNO = noticeStatusInfo.getStatusNO();
                if (statusNO.contains(keyword) || keyword.contains(statusNO)) {
                    mNoticeStatusList.add(noticeStatusInfo);
                }
            }
            // The adapter gets the same displayed list object each time, so after
            // notifyDataSetChanged it shows what the clear and adds above produced.
            mAdapter.setDataSource(mNoticeStatusList);
        } else {
            mNoticeStatusList.addAll(allNoticeStatusList);
            mAdapter.setDataSource(mNoticeStatusList);
        }
        mAdapter.notifyDataSetChanged();
    }

}
