/*
 * Nested list adapter for one test type. Each row shows an inspection project's name, prescribed
 * value and test method, plus an EditText for entered content. Only the first row shows the table
 * header. On each bind the holder's previous TextWatcher is detached, the saved content is written
 * into the field, and a new watcher for this position is attached, so loading text raises no
 * callback. Each edit reports the text and project id to the listener and stores the text in the
 * item.
 */
package com.alvivik.highwaypatrol.ui.repair.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;

import java.util.List;

public class NewRepairSelfSubAdapter extends RecyclerView.Adapter<NewRepairSelfSubAdapter.SubItemHolder> {
    public Context context;
    /**
     * Starts as the list passed to the constructor; updateSubData swaps this reference, while
     * clearData empties whichever list it holds at that moment.
     */
    public List<NewRepairSelfInfo.InspectionProjectsBean> data;
    public OnEditContentGetListener listener;

    public NewRepairSelfSubAdapter(Context context, List<NewRepairSelfInfo.InspectionProjectsBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public SubItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubItemHolder(LayoutInflater.from(context).inflate(R.layout.item_new_repair_self_sub, parent, false));
    }

    @Override
    public void onBindViewHolder(SubItemHolder holder, final int position) {
        // Only position 0 shows the column header; GONE keeps the other rows from reserving its
        // space.
        holder.mllSubTableTitle.setVisibility(position == 0?View.VISIBLE:View.GONE);
        holder.mTv1.setText(data.get(position).getInspectionProject());
        holder.mTv2.setText(data.get(position).getPrescribedValue());
        holder.mTv3.setText(data.get(position).getTestMethod());
        // A recycled holder still carries the watcher of its previous item
        if (holder.watcher != null) {
            holder.mEt.removeTextChangedListener(holder.watcher);
        }
        // Placed between removing the old watcher and adding the new one, so setting saved content
        // reports nothing and cannot overwrite another item.
        holder.mEt.setText(data.get(position).getContent());
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null) {
                    // The listener is told first, then the text is saved into the item; saving
                    // happens only when a listener is set.
                    listener.onEditContentGet(editable.toString(), data.get(position).getId());
                    data.get(position).setContent(editable.toString());
                }
            }
        };
        holder.mEt.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Points the adapter at a new list object; the list it held before is left unchanged.
     */
    public void updateSubData(List<NewRepairSelfInfo.InspectionProjectsBean> list){
        data = list;
        notifyDataSetChanged();
    }
    public void clearData(){
        data.clear();
        notifyDataSetChanged();
    }


    public class SubItemHolder extends RecyclerView.ViewHolder{
        private TextView mTv1;
        private TextView mTv2;
        private TextView mTv3;
        private EditText mEt;
        private LinearLayout mllSubTableTitle;
        /**
         * The watcher currently attached to mEt, kept so the next bind can remove it; null before
         * the first bind.
         */
        private TextWatcher watcher;

        public SubItemHolder(View itemView) {
            super(itemView);
            mTv1 = (TextView) itemView.findViewById(R.id.tv1);
            mTv2 = (TextView) itemView.findViewById(R.id.tv2);
            mTv3 = (TextView) itemView.findViewById(R.id.tv3);
            mEt = (EditText) itemView.findViewById(R.id.et);
            mllSubTableTitle = (LinearLayout) itemView.findViewById(R.id.ll_sub_table_title);
        }
    }

    public void setOnEditContentListener(OnEditContentGetListener listener){
        this.listener = listener;
    }

    public interface OnEditContentGetListener{
        /**
         * Receives the full current text and the inspection project's id.
         */
        public void onEditContentGet(String content,int id);
    }
}
