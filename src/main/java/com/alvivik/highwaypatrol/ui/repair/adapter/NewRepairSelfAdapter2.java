/*
 * Outer list adapter whose rows are test-type headings ("+" plus the type name), each with a
 * nested list of inspection projects. Sub adapters and their backing lists are cached in two
 * SparseArrays keyed by the row's id. Both are created lazily on first bind and kept across
 * rebinds and updateData calls, so nested content survives view recycling. Clicking a heading
 * passes that row's sub adapter and info to the listener, which can load items and push them in
 * with updateSubItem. Edits in a nested row return through onSubItemContentGet, tagged with the
 * row id.
 */
package com.alvivik.highwaypatrol.ui.repair.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;

import java.util.ArrayList;
import java.util.List;

public class NewRepairSelfAdapter2 extends RecyclerView.Adapter<NewRepairSelfAdapter2.ItemHolder> {


    public List<NewRepairSelfInfo> data;
    public Context context;
    private OnSubTitleClickListener listener;
    /**
     * Keyed by NewRepairSelfInfo id, not by position; entries are only ever added here.
     */
    private SparseArray<NewRepairSelfSubAdapter> subadapters = new SparseArray<>();
    /**
     * Each list is the same object handed to that id's sub adapter, so refilling it in place
     * changes what the sub adapter shows.
     */
    private SparseArray<List<NewRepairSelfInfo.InspectionProjectsBean>> subLists = new SparseArray<>();

    public NewRepairSelfAdapter2(Context context, List<NewRepairSelfInfo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns the live cache itself, so callers see and can change the adapter's own entries.
     */
    public SparseArray<NewRepairSelfSubAdapter> getSubadapters() {
        return subadapters;
    }

    public SparseArray<List<NewRepairSelfInfo.InspectionProjectsBean>> getSubLists() {
        return subLists;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_new_repair_self, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // The list must exist before the sub adapter below is built from it.
        if (subLists.get(data.get(position).getId()) == null) {
            subLists.put(data.get(position).getId(), new ArrayList<NewRepairSelfInfo.InspectionProjectsBean>());
        }

        if (subadapters.get(data.get(position).getId()) == null) {
            NewRepairSelfSubAdapter adapter = new NewRepairSelfSubAdapter(context,
                    subLists.get(data.get(position).getId()));
            // Created once per id. The callback reports the super id captured when the adapter
            // was created.
            final int superId = data.get(position).getId();
            adapter.setOnEditContentListener(new NewRepairSelfSubAdapter.OnEditContentGetListener() {
                @Override
                public void onEditContentGet(String content, int inspectionProjectId) {
                    // listener is read when the edit fires, so whichever listener is set at that
                    // moment receives it.
                    listener.onSubItemContentGet(superId, content, inspectionProjectId);
                }
            });
            subadapters.put(data.get(position).getId(), adapter);
        }

        holder.mTvSubTitle.setText("+" + data.get(position).getTestTypeName());
        holder.mSubItemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Setting the cached adapter reattaches the per-id list to whichever holder is bound; for
        // example, rows with ids 5 and 9 each keep their own projects regardless of which holder
        // shows them.
        holder.mSubItemList.setAdapter(subadapters.get(data.get(position).getId()));
        holder.mRlSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured at bind time, but data.get runs at click time against
                    // the current list.
                    listener.OnSubTitleClick(subadapters.get(data.get(position).getId()), data.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the row list but keeps both caches, so rows whose ids were seen before reuse their
     * earlier sub items.
     */
    public void updateData(List<NewRepairSelfInfo> list) {
        data = list;
        notifyDataSetChanged();
    }

    /**
     * superId must have been bound at least once, or subLists has no entry for it. Clearing and
     * refilling the same list keeps the cached sub adapter pointing at it. notifyDataSetChanged
     * then rebinds every outer row, which sets that sub adapter on its nested list again.
     */
    public void updateSubItem(int superId, List<NewRepairSelfInfo.InspectionProjectsBean> subList) {
        subLists.get(superId).clear();
        subLists.get(superId).addAll(subList);
        notifyDataSetChanged();
    }

    public void setOnSubTitleClickListener(OnSubTitleClickListener listener) {
        this.listener = listener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView mTvSubTitle;
        private final RelativeLayout mRlSubTitle;
        private final RecyclerView mSubItemList;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvSubTitle = (TextView) itemView.findViewById(R.id.tv_repair_self_name);
            mRlSubTitle = (RelativeLayout) itemView.findViewById(R.id.repair_tollGate_rl);
            mSubItemList = (RecyclerView) itemView.findViewById(R.id.child_recycler);
        }
    }

    public interface OnSubTitleClickListener {
        void OnSubTitleClick(NewRepairSelfSubAdapter adapter, NewRepairSelfInfo info);

        void onSubItemContentGet(int superId, String content, int inspectionProjectId);
    }

}
