/*
 * Shows a bottom dialog for picking several diseases. The list can be filtered by disease number
 * as the user types, each tap toggles an item's checked flag, and the confirm button posts the
 * whole set on the default EventBus and closes. originalInfo holds every disease, and info holds
 * the current filter result that the adapter displays. Both are copies of the caller's list that
 * hold the same DiseaseInfo objects, so a flag toggled through info is visible in originalInfo and
 * survives later searches.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DiseaseEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.DiseaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明: 病害选择弹窗
 */
public class DiseaseSelectDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private Context context;
    private RecyclerView diseaseList;
    private DiseaseSearchListAdapter mDiseaseAdapter;
    private ImageView close;
    private Button diseaseBtn;
    private ImageView search;
    private EditText mEditText;
    private List<DiseaseInfo> info = new ArrayList<>();
    private String type = "";
    private List<DiseaseInfo> originalInfo = new ArrayList<>();

    public DiseaseSelectDialog(Context context, String type, List<DiseaseInfo> info) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.type = type;
        this.info.addAll(info);
        this.originalInfo.addAll(info);
        onCreateView();
    }

    public void onCreateView() {
        this.setContentView(R.layout.disease_list_layout);
        search = (ImageView) findViewById(R.id.list_search);
        mEditText = (EditText) findViewById(R.id.title_txt);
        close = (ImageView) findViewById(R.id.list_close);
        diseaseList = (RecyclerView) this.findViewById(R.id.disease_list);
        diseaseBtn = (Button) findViewById(R.id.disease_btn);
        close.setOnClickListener(this);
        search.setOnClickListener(this);
        diseaseBtn.setOnClickListener(this);
        // The adapter is created before the text watcher is attached, so search() always finds
        // mDiseaseAdapter set.
        initRecyclerView();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every change, so deleting all the text brings back the full list.
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        diseaseList.setLayoutManager(mLayoutManager);
        mDiseaseAdapter = new DiseaseSearchListAdapter(context, info, R.layout.disease_list_item);
        mDiseaseAdapter.setItemCliclkListener(this);
        diseaseList.setAdapter(mDiseaseAdapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.list_close) {
            this.dismiss();

        } else if (i == R.id.list_search) {
            search();

        } else if (i == R.id.disease_btn) {

            // Sends all of originalInfo, checked and unchecked, so receivers must read each item's
            // isChecked flag to find the selection.
            EventBus.getDefault().post(new DiseaseEvent(type, originalInfo));
            this.dismiss();
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        if (v.getId() == R.id.disease_list_item_view) {
            // pos indexes info, the list the adapter currently shows, so the toggle hits the
            // tapped item even while the list is filtered.
            if (info.get(pos).isChecked()) {
                info.get(pos).setChecked(false);
            } else {
                info.get(pos).setChecked(true);
            }

            mDiseaseAdapter.notifyDataSetChanged();

            // Copies the new flag to every entry in originalInfo that has the same disease id, so
            // entries sharing an id stay in step.
            for (int i = 0; i < originalInfo.size(); i++) {
                if (originalInfo.get(i).getDiseaseId().equals(info.get(pos).getDiseaseId())) {

                    originalInfo.get(i).setChecked(info.get(pos).isChecked());
                }

            }
        }
    }

    public void search() {
        // info is the adapter's own list, so it is emptied and refilled in place.
        info.clear();
        // Unlike the contract dialog, this match is case-sensitive: "d0" does not match "D07",
        // while "D07-1" does, because the typed text contains the number.
        String cNo = mEditText.getText().toString();
        if (!TextUtils.isEmpty(cNo)) {
            for (int i = 0; i < originalInfo.size(); i++) {
                // A disease without a number never matches a search.
                String cN = originalInfo.get(i).getDiseaseNO();
                if (cN != null && (cN.contains(cNo) || cNo.contains(cN))) {
                    info.add(originalInfo.get(i));
                }
            }
        } else {
            // An empty box restores every disease in its original order, with checked flags kept.
            info.addAll(originalInfo);

        }

        mDiseaseAdapter.setDataSource(info);
        mDiseaseAdapter.notifyDataSetChanged();
    }


}
