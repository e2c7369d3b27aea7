/*
 * Nested list adapter for one outer row of DescribeAdapter. Each item shows an inspection
 * project's name, prescribed value and test method, a qualified value and an editable description.
 * Each bind swaps the description field's TextWatcher: the old one is removed, the stored
 * description is written into the field, then a new watcher for this position is attached. Because
 * of that order, loading text fires no callback and edits reach only the current item. Each edit
 * reports the item's ids and text to the listener and saves the text into the item.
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
import com.alvivik.highwaypatrol.model.NewRepairSelfInquireInfo;

import java.util.List;

public class DescribeSubAdapter  extends RecyclerView.Adapter<DescribeSubAdapter.SubItemHolder> {
    public Context context;
    public List<NewRepairSelfInquireInfo.QualifiedListBean> data;
    public OnEditContentGetListener listener;

    public DescribeSubAdapter(Context context, List<NewRepairSelfInquireInfo.QualifiedListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public DescribeSubAdapter.SubItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubItemHolder(LayoutInflater.from(context).inflate(R.layout.item_show_sub_two, parent, false));
    }

    @Override
    public void onBindViewHolder(SubItemHolder holder, final int position) {
        // The header row is shown only at position 0, so column titles appear once above the
        // table; GONE keeps the other rows from reserving its space.
        holder.mllSubTableTitle.setVisibility(position == 0?View.VISIBLE:View.GONE);
        holder.mTv1.setText(data.get(position).getInspectionProjects().getInspectionProject());
        holder.mTv2.setText(data.get(position).getInspectionProjects().getPrescribedValue());
        holder.mTv3.setText(data.get(position).getInspectionProjects().getTestMethod());
        // mEt is a TextView, so the qualified value is shown read-only here and is only passed
        // along with description edits.
        holder.mEt.setText(data.get(position).getIsQualified());
        // A recycled holder still carries the watcher of its previous item
        if (holder.watcher != null) {
            holder.mEt2.removeTextChangedListener(holder.watcher);
        }
        // Runs after the old watcher is removed and before the new one is added, so filling in
        // saved text neither reports a change nor writes into the previous item's description.
        holder.mEt2.setText(data.get(position).getQuaDescribe());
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
                    // isQualified and the three ids are read from the item when the edit happens;
                    // the text is stored into the item only when a listener is set.
                    listener.onEditContentGet( data.get(position).getIsQualified(),editable.toString(), data.get(position).getInspectionProjects().getId(),data.get(position).getThreeId(),data.get(position).getId());
                    data.get(position).setQuaDescribe(editable.toString());
                }
            }
        };
        holder.mEt2.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Empties the list object given to the constructor in place, then redraws all rows, so
     * getItemCount becomes 0.
     */
    public void clearData(){
        data.clear();
        notifyDataSetChanged();
    }


    public class SubItemHolder extends RecyclerView.ViewHolder{
        private TextView mTv1;
        private TextView mTv2;
        private TextView mTv3;
        private TextView mEt;
        private EditText mEt2;
        private LinearLayout mllSubTableTitle;
        /**
         * The watcher currently attached to mEt2, kept so the next bind can detach it; null until
         * the holder is first bound.
         */
        private TextWatcher watcher;

        public SubItemHolder(View itemView) {
            super(itemView);
            mTv1 = (TextView) itemView.findViewById(R.id.tv1);
            mTv2 = (TextView) itemView.findViewById(R.id.tv2);
            mTv3 = (TextView) itemView.findViewById(R.id.tv3);
            mEt = (TextView) itemView.findViewById(R.id.et);
            mEt2 = (EditText) itemView.findViewById(R.id.et2);
            mllSubTableTitle = (LinearLayout) itemView.findViewById(R.id.ll_sub_table_title);
        }
    }

    public void setOnEditContentListener(OnEditContentGetListener listener){
        this.listener = listener;
    }

    /**
     * Arguments arrive in the order isQualified, content, inspectionProjectId, threeId, id.
     */
    public interface OnEditContentGetListener{
        void onEditContentGet(String isQualified,String content,int inspectionProjectId,int threeId,int id);
    }
}
