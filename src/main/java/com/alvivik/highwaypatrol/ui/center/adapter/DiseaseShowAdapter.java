/*
 * Binds disease entries to one-line rows of pile number, location and disease type, and passes
 * taps on a row's child view, with their position, to an optional listener.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;

import java.util.List;

/**
 * <p/>
 * 类描述：病害展示适配器
 */
public class DiseaseShowAdapter extends CommonAdapter<DiseaseInfo> {

	public DiseaseShowAdapter(Context context, List<DiseaseInfo> datas, int layoutResId) {
		super(context, datas, layoutResId);
	}
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		DiseaseInfo diseaseInfo = mData.get(position);
		// A null entry keeps whatever text the recycled row already had, but its click listener is
		// still set.
		if (diseaseInfo != null){
			String disease_num = "";
			PileNOInfo pileNOInfo = diseaseInfo.getDiseasePileNO();
			// The pile text comes from getPileNO first, then from the pile object's name, and
			// otherwise falls back to the placeholder text. Example: ramp "A" and pile "K10" give
			// "A/K10".
			if (TextUtils.isEmpty(diseaseInfo.getPileNO())){
				if (pileNOInfo != null && !TextUtils.isEmpty(pileNOInfo.getPileNOName())){
					disease_num = pileNOInfo.getPileNOName();
				}else{
					disease_num = "空";
				}
			}else{
				disease_num = diseaseInfo.getPileNO();
			}
			String ramp = diseaseInfo.getRamp();
			// disease_num is never empty at this point, so whether the ramp prefix is added
			// depends only on ramp.
			if (!TextUtils.isEmpty(ramp) && !TextUtils.isEmpty(disease_num)) {
				disease_num = ramp + "/" + disease_num;
			}
			// The three fields are separated by two and three spaces; a missing location or type
			// shows the same placeholder text.
			holder.setText(R.id.tv_disease_num_content, (disease_num+ "  " + (diseaseInfo.getLocation() != null
					?diseaseInfo.getLocation().getTypeValue():"空") + "   " + (diseaseInfo.getDiseaseType() != null
					?diseaseInfo.getDiseaseType().getTypeValue():"空")));
		}
		holder.setOnClickListener(R.id.layout_child_view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are dropped while no listener has been set.
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(v,position);
				}
			}
		});
	}

	}
