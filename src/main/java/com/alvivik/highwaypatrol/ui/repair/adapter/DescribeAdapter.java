/*
 * Outer list adapter whose rows each show a heading from getThreeName and hold a nested vertical
 * RecyclerView. That nested list is driven by a new DescribeSubAdapter over the row's qualified
 * list. Edits typed into a nested row come back through the sub adapter's callback. They are
 * reordered into (threeId, content, isQualified, inspectionProjectId, id) and passed to the
 * listener set with setOnSubTitleClickListener. That listener must be set before any nested edit
 * happens, because the forwarding call uses it without a check.
 */
package com.alvivik.highwaypatrol.ui.repair.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.NewRepairSelfInquireInfo;

import java.util.List;

public class DescribeAdapter extends RecyclerView.Adapter<DescribeAdapter.ItemViewHolder> {

    /**
     * Held by reference; getItemCount reads its size on each call, so changes to the list show
     * only after a notify call.
     */
    private final List<NewRepairSelfInquireInfo> data;
    private OnSubTitleClickListener listener;
    private Context context;

    public DescribeAdapter(Context context,List<NewRepairSelfInquireInfo> data){
        this.data = data;
        this.context = context;
    }
    @Override
    public DescribeAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show,parent,false));

    }

    @Override
    public void onBindViewHolder(final DescribeAdapter.ItemViewHolder holder, final int position) {
        holder.mTvSubTitle.setText(data.get(position).getThreeName());
        // A new layout manager and sub adapter are built on every bind, so a recycled holder's
        // nested list is fully replaced rather than reused.
        holder.mSubItemList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        DescribeSubAdapter describeSubAdapter = new DescribeSubAdapter(context,data.get(position).getQualifiedList());
        describeSubAdapter.setOnEditContentListener(new DescribeSubAdapter.OnEditContentGetListener() {
            @Override
            public void onEditContentGet(String isQualified, String content, int inspectionProjectId, int threeId, int id) {
                // Reorders the sub adapter's arguments to fit OnSubTitleClickListener: threeId
                // moves to the front and isQualified moves to third.
                listener.onSubItemContentGet(threeId,content,isQualified,inspectionProjectId,id);
            }
        });
        holder.mSubItemList.setAdapter(describeSubAdapter);
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnSubTitleClickListener(OnSubTitleClickListener listener){
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvSubTitle;
        private final RelativeLayout mRlSubTitle;
        private final RecyclerView mSubItemList;

        public ItemViewHolder(View view){
            super(view);
            mTvSubTitle = (TextView)view.findViewById(R.id.tv_repair_self_name);
            mRlSubTitle = (RelativeLayout)view.findViewById(R.id.repair_tollGate_rl);
            mSubItemList = (RecyclerView)view.findViewById(R.id.child_recycler);
        }
    }


    /**
     * Receives each description edit from any nested row; no click is reported through it.
     */
    public interface OnSubTitleClickListener{
        void onSubItemContentGet(int threeId,String content,String isQualified,int inspectionProjectId,int id);
    }
}
