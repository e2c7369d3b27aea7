/*
 * Lets the user pick a person from a list filtered live by name, then broadcasts the choice tagged
 * with a caller-given type. The constructor copies the users into a full list and a displayed
 * list. search rebuilds the displayed list on each text change or search-icon tap and makes the
 * adapter redraw. A row tap posts an OncePersonnelEvent carrying the type and the chosen user on
 * the default EventBus, then closes the dialog. The title reads titleName followed by a fixed
 * suffix.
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
import com.alvivik.highwaypatrol.api.even.OncePersonnelEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectPersonnelDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private Context context;
    private RecyclerView mRecyclerView;
    private TextView title;
    private ImageView close;
    private ImageView search;
    private SelectPersonnelAdapter mAdapter;
    private EditText mEditText;
    private OnPileNoItemClick mOnPileNoItemClick;
    private List<UserInfo> mUserInfo = new ArrayList<>();
    private List<UserInfo> allUserInfo = new ArrayList<>();
    /**
     * Not shown on screen; it is only copied into each posted event, so a receiver can tell which
     * picker sent it.
     */
    private String type = "";
    private String titleName = "";


    public void setOnPileNoItemClick(OnPileNoItemClick onPileNoItemClick) {
        this.mOnPileNoItemClick = onPileNoItemClick;
    }

    public SelectPersonnelDialog(Context context, String type, String titleName, List<UserInfo> userList) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.type = type;
        this.titleName = titleName;
        mUserInfo.addAll(userList);
        // Filled by addAll, so filtering never alters the caller's list; the UserInfo objects
        // themselves are shared.
        allUserInfo.addAll(mUserInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_personnel_layout);
        initView();
    }

    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_pile_no);
        title = (TextView) findViewById(R.id.list_view_title);
        title.setText(titleName + "选择");
        close = (ImageView) findViewById(R.id.list_close);
        close = (ImageView) findViewById(R.id.list_close);
        search = (ImageView) findViewById(R.id.list_search);
        close.setOnClickListener(this);
        search.setOnClickListener(this);
        // Unlike the notice picker, this field is not cleared first. The watcher goes on before
        // initRecyclerView creates mAdapter, so no code may set this text before then, because
        // search() calls into the adapter.
        mEditText = (EditText) findViewById(R.id.title_txt);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        mAdapter = new SelectPersonnelAdapter(context, mUserInfo, R.layout.contract_list_item);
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
            // getItem reads the adapter's filtered data, so the position matches the row as
            // displayed.
            EventBus.getDefault().post(new OncePersonnelEvent(type,mAdapter.getItem(posititon)));
            dismiss();
        }
    }

    /**
     * A user is kept if the name contains the keyword or the keyword contains the name. For name
     * abc, keyword b matches and keyword abcd matches too. An empty keyword restores everyone.
     */
    public void search() {

        String keyword = mEditText.getText().toString();
        mUserInfo.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < allUserInfo.size(); i++) {
                UserInfo userInfo = allUserInfo.get(i);
                String userName = userInfo.getUserName();
                if (userName.contains(keyword) || keyword.contains(userName)) {
                    mUserInfo.add(userInfo);
                }
            }
            // Handing over the same list object keeps the adapter and mUserInfo in step after each
            // rebuild.
            mAdapter.setDataSource(mUserInfo);
        } else {
            mUserInfo.addAll(allUserInfo);
            mAdapter.setDataSource(mUserInfo);
        }
        mAdapter.notifyDataSetChanged();
    }

    public interface OnPileNoItemClick {
        void onPileNoOnItemClick(PileNOInfo info);
    }
}
