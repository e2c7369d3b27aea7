/*
 * Shows a bottom dialog that lists contracts, filters them by contract number as the user types,
 * and posts the tapped contract on the default EventBus before closing. The constructor copies the
 * caller's contracts into two lists. info keeps the full set, and searchInfo holds the current
 * filter result. search() points the adapter at whichever list is on screen, and onItemClick uses
 * the same rule to pick the list a tapped position indexes, so these two methods must change
 * together.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.ui.patrol.adapter.ContractSearchListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContractSelectDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private Context context;
    private RecyclerView contractList;
    private ContractSearchListAdapter mAdapter;
    private ImageView close;
    private ImageView search;
    private EditText mEditText;
    private List<ContractInfo> info = new ArrayList<>();
    private List<ContractInfo> searchInfo = new ArrayList<>();
    private String type = "";

    public ContractSelectDialog(Context context, String type, List<ContractInfo> info) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        // Both lists are fresh copies, so search() clearing searchInfo never empties the caller's
        // list.
        this.info.addAll(info);
        this.searchInfo.addAll(info);
        this.type = type;
        // Views are built in the constructor, so every view field is set before the dialog is
        // shown or any listener fires.
        onCreateView();
    }

    public void onCreateView() {
        this.setContentView(R.layout.contract_list_layout);
        contractList = (RecyclerView) this.findViewById(R.id.contract_list);
        close = (ImageView) findViewById(R.id.list_close);
        search = (ImageView) findViewById(R.id.list_search);
        close.setOnClickListener(this);
        search.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.title_txt);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every change, deletions included, so clearing the box brings back
                // the full list at once.
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initRecyclerView();
    }

    public void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contractList.setLayoutManager(mLayoutManager);
        // The adapter starts on searchInfo, which holds every contract at this point and so
        // matches the empty search box.
        mAdapter = new ContractSearchListAdapter(context, searchInfo, R.layout.contract_list_item);
        mAdapter.setItemCliclkListener(this);
        contractList.setAdapter(mAdapter);

    }

    public void initData() {
        for (int i = 0; i < 10; i++) {
            ContractInfo contractInfo = new ContractInfo();
            contractInfo.setContractNO("HXDB-" + i);
            contractInfo.setContractName("name=" + i);
            searchInfo.add(contractInfo);
            info.add(contractInfo);
        }

        mAdapter.setDataSource(searchInfo);
        mAdapter.notifyDataSetChanged();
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
    public void onItemClick(View v, int pos) {
        if (v.getId() == R.id.contract_list_item_view) {
            // the adapter shows the filtered list while search text is present
            ContractInfo selected = TextUtils.isEmpty(mEditText.getText()) ? info.get(pos) : searchInfo.get(pos);
            // The event pairs the type string given to the constructor with the chosen contract,
            // and the dialog closes only after posting.
            EventBus.getDefault().post(new ContractEvent(type, selected));

            dismiss();
        }
    }

    public void search() {
        searchInfo.clear();
        // Matching ignores case and succeeds when either string contains the other. Typing "hx"
        // matches "HXDB-3", and "hxdb-3x" also matches it because the typed text contains the
        // whole number.
        String cNo = mEditText.getText().toString().toLowerCase();
        if (!TextUtils.isEmpty(cNo)) {
            for (int i = 0; i < info.size(); i++) {
                String cN = info.get(i).getContractNO().toLowerCase();
                if (cN.contains(cNo) || cNo.contains(cN)) {
                    searchInfo.add(info.get(i));
                }
            }
            mAdapter.setDataSource(searchInfo);
        } else {

            // With an empty box the adapter shows info, so the searchInfo just cleared is never
            // displayed.
            mAdapter.setDataSource(info);
        }

        // Redraws the list after the filter result or the data source has changed.
        mAdapter.notifyDataSetChanged();
    }


}
