/*
 * Shows a list of DiseaseInfo entries and publishes the tapped one on the default EventBus as a
 * DiseaseEvent tagged with the caller's type. The constructor calls onCreateView instead of
 * waiting for onCreate, so the views and the DiseaseListAdapter exist as soon as the object is
 * built. The layout's search bar and disease button are switched off, leaving only the list and
 * the close icon.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DiseaseEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.DiseaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SingleDiseaseSelectDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private RecyclerView diseaseList;
    private Button diseaseBtn;
    private RelativeLayout layoutSearchView;
    private ImageView close;
    private List<DiseaseInfo> info = new ArrayList<>();
    private DiseaseListAdapter mDiseaseAdapter;
    private Context context;
    private String type = "";


    public SingleDiseaseSelectDialog(Context context, String type, List<DiseaseInfo> info) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        // Echoed in every posted event so subscribers can tell which request the selection
        // answers.
        this.type = type;
        this.info = info;
        onCreateView();
    }

    public void onCreateView() {
        setContentView(R.layout.disease_list_layout);
        layoutSearchView = findViewById(R.id.search_view);
        close = findViewById(R.id.list_close);
        diseaseList = findViewById(R.id.disease_list);
        diseaseBtn = findViewById(R.id.disease_btn);
        layoutSearchView.setVisibility(View.GONE);
        // INVISIBLE keeps the button's space in the layout, whereas GONE on the search bar removes
        // it.
        diseaseBtn.setVisibility(View.INVISIBLE);
        close.setOnClickListener(this);
        initRecyclerView();
    }

    public void initRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        //设置为垂直布局，这也是默认的
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        diseaseList.setLayoutManager(mLinearLayoutManager);
        //设置Adapter
        mDiseaseAdapter = new DiseaseListAdapter(context, info, R.layout.disease_list_item);
        mDiseaseAdapter.setItemCliclkListener(this);
        diseaseList.setAdapter(mDiseaseAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_close:
                // Closing posts no event, so subscribers receive nothing when the user leaves
                // without choosing.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.disease_list_item_view:
                // subList(position, position+1) wraps only the tapped entry as a list view backed
                // by info; for example, position 2 yields a one-element list holding info.get(2).
                EventBus.getDefault().post(new DiseaseEvent(type, info.subList(position,position+1)));
                dismiss();
                break;
            default:
                break;
        }
    }
}
