/*
 * Lists self-inspection groups, each as a title row with a nested vertical list of its qualified
 * entries. Every bind gives the nested RecyclerView a new LinearLayoutManager and a new
 * ShowSubAdapter over that group's getQualifiedList(), so a recycled row never keeps the previous
 * group's entries.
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

public class ShowAdapter extends RecyclerView.Adapter<ShowAdapter.ItemViewHolder> {

    /**
     * The list passed in is kept as is; getItemCount reads its size on every call, so changes to
     * it need a notify call before they show.
     */
    private final List<NewRepairSelfInquireInfo> data;

    private Context context;

    public ShowAdapter(Context context, List<NewRepairSelfInquireInfo> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.mTvSubTitle.setText(data.get(position).getThreeName());
        // The layout manager and adapter are replaced on each bind, which ties the nested list to
        // this position's data.
        holder.mSubItemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ShowSubAdapter showSubAdapter = new ShowSubAdapter(context, data.get(position).getQualifiedList());
        holder.mSubItemList.setAdapter(showSubAdapter);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvSubTitle;
        private final RelativeLayout mRlSubTitle;
        private final RecyclerView mSubItemList;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTvSubTitle = itemView.findViewById(R.id.tv_repair_self_name);
            mRlSubTitle = itemView.findViewById(R.id.repair_tollGate_rl);
            mSubItemList = itemView.findViewById(R.id.child_recycler);
        }
    }
}
