/*
 * Binds each ContractInfo in the list to a row showing its contract number and name. Taps on the
 * row view go to the OnItemClickListener given to setItemCliclkListener, along with the tapped
 * view and the row position. That listener has to be set before rows are tapped, because the click
 * handler calls it directly.
 */
package com.alvivik.highwaypatrol.ui.patrol.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.ContractInfo;

import java.util.List;

public class ContractSearchListAdapter extends CommonAdapter<ContractInfo> {
	private OnItemClickListener itemCliclkListener;
	public ContractSearchListAdapter(Context context, List<ContractInfo> mData, int layoutId) {
		super(context, mData, layoutId);
	}
	public void setItemCliclkListener(OnItemClickListener itemCliclkListener){
		this.itemCliclkListener=itemCliclkListener;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		try{
			ContractInfo contractInfo= mData.get(position);
			holder.setText(R.id.contract_list_item_id,contractInfo.getContractNO());
			holder.setText(R.id.contract_list_item_name,contractInfo.getContractName());
			// position is captured as final, so the callback reports the position the row had when
			// it was bound.
			holder.setOnClickListener(R.id.contract_list_item_view, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemCliclkListener.onItemClick(view,position);
				}
			});
			holder.setText(R.id.contract_list_item_id, contractInfo.getContractNO());
			holder.setText(R.id.contract_list_item_name, contractInfo.getContractName());

		}catch (Exception e){

		}


	}
}
