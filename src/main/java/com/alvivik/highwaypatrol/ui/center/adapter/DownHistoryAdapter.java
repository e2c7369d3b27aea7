/*
 * Lays out a review history as a timeline. Each row shows a review's date and its time to the
 * minute, the reviewer name, and a point icon whose taps report the row position. The last row in
 * mData has its own style: no line and no times, a blue point, and margins taken from dimension
 * resources. Every other row is reset to the layout defaults because holders are reused. Errors
 * while binding are printed and leave the row partly bound.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.ReviewListInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <p/>
 * 类描述：某一病害抽查历史适配器
 */
public class DownHistoryAdapter extends CommonAdapter<ReviewListInfo> {
	/**
	 * Set through setItemCliclkListener; the point's click handler calls it without a check, so it
	 * must be set before a point is tapped.
	 */
	private OnItemClickListener itemCliclkListener;

	public DownHistoryAdapter(Context context, List<ReviewListInfo> datas, int layoutResId) {
		super(context, datas, layoutResId);
	}

	public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
		this.itemCliclkListener = itemCliclkListener;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		try {
			ReviewListInfo reviewListInfo = mData.get(position);
			// Only the point icon reports taps, and it passes the row position.
			holder.setOnClickListener(R.id.iv_point, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemCliclkListener.onItemClick(v, position);
				}
			});
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sfDate = new SimpleDateFormat("yyyy-MM-dd");
			// Review times are shown to the minute. The date and time go on separate lines, and
			// text that is missing or does not parse leaves both empty.
			SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm");
			// Both time lines are cleared first so a reused holder shows no old time.
			holder.setText(R.id.tv_top_time, "");
			holder.setText(R.id.tv_bottom_time, "");
			if (!TextUtils.isEmpty(reviewListInfo.getReviewDate())) {
				try {
					Date time = sf.parse(reviewListInfo.getReviewDate());
					holder.setText(R.id.tv_top_time, sfDate.format(time));
					holder.setText(R.id.tv_bottom_time, sfTime.format(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// The name is shown only when a reviewer with a non-empty user name is present.
			if (reviewListInfo.getReviewer() != null && !TextUtils.isEmpty(reviewListInfo.getReviewer().getUserName()))   {
				holder.setText(R.id.tv_name, reviewListInfo.getReviewer().getUserName());
			} else {
				holder.setText(R.id.tv_name, "");
			}
			// Example: with four reviews, position 3 gets the last-row style; a single review gets
			// it at position 0.
			if (position == mData.size() - 1) {
				holder.setVisible(R.id.line, View.GONE);
				holder.setVisible(R.id.tv_top_time, View.GONE);
				holder.setVisible(R.id.tv_bottom_time, View.GONE);
				holder.setImageResource(R.id.iv_point, R.mipmap.point_blue_icon);
				View view = holder.getView(R.id.root_view);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
				// Only left and right margins come from dimension resources; top and bottom stay
				// 0. The cast requires the row's root view to sit inside a FrameLayout.
				layoutParams.setMargins((int)mContext.getResources().getDimension(R.dimen.login_register_1),
						0,
						(int)mContext.getResources().getDimension(R.dimen.login_register_4),
						0);
				view.setLayoutParams(layoutParams);
			} else {
				// Other rows get back the layout's line, times, grey point and margins.
				holder.setVisible(R.id.line, View.VISIBLE);
				holder.setVisible(R.id.tv_top_time, View.VISIBLE);
				holder.setVisible(R.id.tv_bottom_time, View.VISIBLE);
				holder.setImageResource(R.id.iv_point, R.mipmap.point_gray_icon);
				View view = holder.getView(R.id.root_view);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				view.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
