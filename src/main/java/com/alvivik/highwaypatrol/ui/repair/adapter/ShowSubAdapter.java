/*
 * Renders one group's inspection entries as table rows: inspection project, prescribed value, test
 * method, the qualified value and a description. The header block inside each row is shown only at
 * position 0, so the nested list shows a single header above its first row. A null description is
 * replaced with a fixed placeholder text.
 */
package com.alvivik.highwaypatrol.ui.repair.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.NewRepairSelfInquireInfo;

import java.util.List;

public class ShowSubAdapter extends RecyclerView.Adapter<ShowSubAdapter.SubItemHolder> {
    public Context context;
    public List<NewRepairSelfInquireInfo.QualifiedListBean> data;

    public ShowSubAdapter(Context context, List<NewRepairSelfInquireInfo.QualifiedListBean> qualifiedList) {
        this.context = context;
        // The constructor keeps the list it is given, so clearData empties that same list object.
        this.data = qualifiedList;
    }

    @Override
    public SubItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubItemHolder(LayoutInflater.from(context).inflate(R.layout.item_show_sub, parent, false));
    }

    @Override
    public void onBindViewHolder(SubItemHolder holder, int position) {
        // Visibility is set in both directions on every bind, because a recycled row that was once
        // position 0 would otherwise keep its header.
        holder.mllSubTableTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.mTv1.setText(data.get(position).getInspectionProjects().getInspectionProject());
        holder.mTv2.setText(data.get(position).getInspectionProjects().getPrescribedValue());
        holder.mTv3.setText(data.get(position).getInspectionProjects().getTestMethod());
        holder.mEt.setText(data.get(position).getIsQualified());
        holder.mEt2.setText(data.get(position).getQuaDescribe() == null ? "暂无审核内容" : data.get(position).getQuaDescribe());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Empties the list in place and redraws, after which getItemCount returns 0.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public class SubItemHolder extends RecyclerView.ViewHolder {


        private LinearLayout mllSubTableTitle;
        private TextView mTv1;
        private TextView mTv2;
        private TextView mTv3;
        private TextView mEt;
        private TextView mEt2;

        public SubItemHolder(View itemView) {
            super(itemView);

            mTv1 = itemView.findViewById(R.id.tv1);
            mTv2 = itemView.findViewById(R.id.tv2);
            mTv3 = itemView.findViewById(R.id.tv3);
            mEt = itemView.findViewById(R.id.et);
            mEt2 = itemView.findViewById(R.id.et2);

            mllSubTableTitle = itemView.findViewById(R.id.ll_sub_table_title);
        }
    }

    /**
     * Callback that takes text and a row position, set through setOnEditContentListener.
     */
    public OnEditContentGetListener listener;

    public void setOnEditContentListener(OnEditContentGetListener listener) {
        this.listener = listener;
    }

    public interface OnEditContentGetListener {
        void onEditContentGet(String data, int position);
    }
}
