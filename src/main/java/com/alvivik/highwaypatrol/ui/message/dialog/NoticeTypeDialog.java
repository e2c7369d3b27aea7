/*
 * Shows a list of notice type names in a two-column grid inside a bottom dialog. Picking an entry
 * posts a MessageNoticeTypeEvent through EventBus carrying the 1-based position as text and the
 * chosen name, then closes the dialog. The close icon only dismisses it.
 */
package com.alvivik.highwaypatrol.ui.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.MessageNoticeTypeEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.ui.message.adapter.NoticeTypeDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知Type选择框
 */
public class NoticeTypeDialog extends Dialog implements View.OnClickListener, OnItemClickListener {

    private TextView textTitle;
    private ImageView close;
    private RecyclerView contractList;
    private NoticeTypeDialogAdapter mAdapter;
    private int type;
    private Context context;
    /**
     * Replaced by the list passed to the constructor, which is shared with the adapter rather than
     * copied here.
     */
    private List<String> info = new ArrayList<>();

    public NoticeTypeDialog(Context context, List<String> item, int mType) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.info = item;
        this.type = mType;
        // Views are built in the constructor, so the list and type must be assigned before this
        // call.
        onCreateView();
    }

    public void onCreateView() {
        this.setContentView(R.layout.patrol_type_list_layout);
        contractList = (RecyclerView) findViewById(R.id.contract_list);
        textTitle = (TextView) findViewById(R.id.list_view_title);
        // Both branches set the same title, so the type value does not change what is shown.
        if (this.type == 21) {
            textTitle.setText("通知类型选择");
        } else {
            textTitle.setText("通知类型选择");
        }
        close = (ImageView) findViewById(R.id.list_close);
        close.setOnClickListener(this);
        initRecyclerView();
    }

    public void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        contractList.setLayoutManager(layoutManager);
        mAdapter = new NoticeTypeDialogAdapter(context, info, R.layout.patrol_type_list_item);
        // The dialog itself receives item taps and turns them into the event.
        mAdapter.setItemCliclkListener(this);
        contractList.setAdapter(mAdapter);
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
    public void onItemClick(View v, int position) {
        int id = v.getId();
        // Only taps whose view is the item's root view are handled; other ids are ignored and the
        // dialog stays open.
        if (id == R.id.patrol_type_list_item_view) {
            // The position is sent as 1-based text; for example, the first item posts "1" with
            // info.get(0).
            EventBus.getDefault().post(new MessageNoticeTypeEvent("" + (position + 1), info.get(position)));
            dismiss();
        }
    }

}
