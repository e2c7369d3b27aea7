/*
 * Lists TypeInfo entries by their type value and reports a tap on a row to the listener from
 * setItemCliclkListener, with the view and the position. getItemCount reports zero rows when the
 * list is null. CheckedItem stores a position and redraws every row through notifyDataSetChanged.
 */
package com.alvivik.highwaypatrol.ui.patrol.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.TypeInfo;

import java.util.List;

public class PateolTypeListAdapter extends CommonAdapter<TypeInfo> {
	private OnItemClickListener itemCliclkListener;
	private List<TypeInfo> data;
	private Context context;
	private int mCheckedPosition=-1;

	public PateolTypeListAdapter(Context context, List<TypeInfo> mData, int layoutId) {
		super(context, mData, layoutId);
		// data keeps the constructor's list, and onBindViewHolder reads each row's value from it
		// by position.
		this.data=mData;
	}
	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are bound.
		return (mData != null) ? mData.size() : 0;
	}
	public void setItemCliclkListener(OnItemClickListener itemCliclkListener){
		this.itemCliclkListener=itemCliclkListener;
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		try {
			holder.setText(R.id.patrol_type_list_item_name,data.get(position).getTypeValue());
			holder.setOnClickListener(R.id.patrol_type_list_item_view, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						itemCliclkListener.onItemClick(v,position);
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public void CheckedItem(int position){
		this.mCheckedPosition=position;
		notifyDataSetChanged();
	}
}
